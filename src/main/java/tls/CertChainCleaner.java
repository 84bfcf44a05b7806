package tls;

import platform.Platform;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

/**
 * 根据可信证书列表，校验并精简证书链
 */
public abstract class CertChainCleaner {

    /**
     * The concrete cleaner comes from the Platform for the given trust manager.
     */
    public static CertChainCleaner get(X509TrustManager trustManager) {
        return Platform.get().buildCertChainCleaner(trustManager);
    }

    /**
     * 保留有效的证书并删除无关的证书。
     *
     * @param chain    远程服务端返回的证书链，chain[0] 为目标 host 的证书
     * @param hostname 远程服务端的 host
     * @return 精简后的证书链
     * @throws javax.net.ssl.SSLPeerUnverifiedException 如果无法构造出可信的证书链
     */
    public abstract List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException;
}
