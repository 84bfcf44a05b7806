package http;

import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/** The host check that the app's TLS connections to a numeric IP host use. */
@RunWith(RobolectricTestRunner.class)
public class HttpsUtilsTest {

    @After
    public void tearDown() {
        HttpsUtils.setIpHostTrusted(false);
    }

    /** With the IP-trust flag on, a session whose peer showed no verified certificate is still refused for an IP host. */
    @Test
    public void anIpHostIsCheckedWithTheFlagOn() {
        HttpsUtils.setIpHostTrusted(true);
        SSLSession unverified = (SSLSession) Proxy.newProxyInstance(SSLSession.class.getClassLoader(),
                new Class<?>[]{SSLSession.class}, (proxy, method, args) -> {
                    if (method.getName().startsWith("getPeer")) {
                        throw new SSLPeerUnverifiedException("no certificate");
                    }
                    return null;
                });
        assertFalse(HttpsUtils.createHostnameVerifier().verify("192.0.2.1", unverified));
    }
}
