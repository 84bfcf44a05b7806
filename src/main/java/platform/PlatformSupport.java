package platform;

import javax.net.ssl.SSLSocket;

import okhttp3.ConnectionSpec;
import okhttp3.internal.Internal;

/**
 * Applies a connection spec's TLS versions and cipher suites to a socket, as OkHttp does.
 */
public class PlatformSupport {

    public static final PlatformSupport instance = new PlatformSupport();

    public void configureTls(ConnectionSpec spec, SSLSocket socket, boolean isFallback) {
        Internal.instance.apply(spec, socket, isFallback);
    }
}
