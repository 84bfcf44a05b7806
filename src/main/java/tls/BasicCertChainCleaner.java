/*
 * Rebuilds a verified certificate chain from the peer's list, starting from the leaf. Each step
 * first asks the TrustRootFinder for a trusted issuer of the newest certificate, and otherwise
 * looks for its signer among the remaining presented certificates. The chain succeeds at a
 * self-signed trusted root, or when no further signer is found after a trusted anchor was reached.
 * Otherwise, or after nine steps, it throws SSLPeerUnverifiedException.
 */
package tls;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * 基于给定证书实现的可信证书信任链清洗
 */
public final class BasicCertChainCleaner extends CertChainCleaner {
    /** 可信证书寻找器 */
    public final TrustRootFinder rootFinder;

    public BasicCertChainCleaner(TrustRootFinder rootFinder) {
        this.rootFinder = rootFinder;
    }

    @Override
    public List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
        // Copying into a deque lets matched signers be removed, so each presented certificate
        // joins the result at most once; the first element is taken as the leaf, and an empty
        // chain makes removeFirst throw NoSuchElementException.
        Deque<Certificate> queue = new ArrayDeque<>(chain);
        List<Certificate> result = new ArrayList<>();
        result.add(queue.removeFirst());
        boolean trustedCert = false;

        // 构建已验证证书链，最多追溯 9 层
        for (int i = 0; i < 9; i++) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);
            // 先在可信证书中寻找
            X509Certificate trustedCA = rootFinder.findTrustedIssuer(toVerify);
            if (trustedCA != null) {
                // The trusted certificate is left out only when it is the leaf itself, so a
                // trusted self-signed leaf yields a one-element result.
                if (result.size() > 1 || !toVerify.equals(trustedCA)) {
                    result.add(trustedCA);
                }
                // 可信证书是自签名的根证书，则信任链构建完成
                if (isSignedBy(trustedCA, trustedCA)) {
                    return result; // 找到已验证的证书链.
                }
                // From here on, a missing signer ends the chain successfully instead of failing.
                trustedCert = true; // 找到可信的证书作为信任链信任锚点，所以该证书可以信赖.
                continue;
            }

            // 在传入验证的证书中寻找
            boolean foundSigner = false;
            for (Iterator<Certificate> i1 = queue.iterator(); i1.hasNext(); ) {
                X509Certificate signingCert = (X509Certificate) i1.next();
                // 检查是否是由搜索到的证书签发
                if (isSignedBy(toVerify, signingCert)) {
                    // 将证书从队列转移到已验证结果
                    i1.remove();
                    result.add(signingCert);
                    foundSigner = true;
                    break;
                }
            }
            if (!foundSigner) {
                if (!trustedCert) {
                    throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
                }
                return result;
            }
        }
        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    /**
     * The issuer name is compared with the signer's subject name first, so the signature is
     * checked only for a plausible signer; any signature failure gives false instead of throwing.
     */
    public final boolean isSignedBy(X509Certificate certificate, X509Certificate signingCertificate) {
        if (!certificate.getIssuerDN().equals(signingCertificate.getSubjectDN())) {
            return false;
        }

        try {
            certificate.verify(signingCertificate.getPublicKey());
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        return other instanceof BasicCertChainCleaner
                && ((BasicCertChainCleaner) other).rootFinder.equals(rootFinder);
    }

    @Override
    public int hashCode() {
        return rootFinder.hashCode();
    }
}
