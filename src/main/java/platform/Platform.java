package platform;

import javax.net.ssl.X509TrustManager;

import tls.BasicCertChainCleaner;
import tls.CertChainCleaner;
import tls.TrustRootIndex;

/**
 * The TLS facilities of the platform the app runs on.
 */
public class Platform {

    private static final Platform PLATFORM = new Platform();

    public static Platform get() {
        return PLATFORM;
    }

    /**
     * A cleaner that builds chains from the certificates the trust manager accepts as issuers.
     */
    public CertChainCleaner buildCertChainCleaner(X509TrustManager trustManager) {
        return new BasicCertChainCleaner(new TrustRootIndex(trustManager.getAcceptedIssuers()));
    }
}
