package tls;

import java.security.cert.X509Certificate;

/** 为证书链找到可信的根证书 */
public interface TrustRootFinder {

    /**
     * 返回 {@code caCert} 的信任 CA 证书，或 {@code null} 如果找不到信任CA证书
     */
    X509Certificate findTrustedIssuer(X509Certificate caCert);
}
