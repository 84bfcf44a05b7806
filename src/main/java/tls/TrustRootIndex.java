/*
 * Indexes trusted CA certificates by subject name so that an issuer can be found for a given
 * certificate. The constructor groups the certificates into per-subject sets. findTrustedIssuer
 * looks up the set under the certificate's issuer name and returns the first member whose public
 * key verifies its signature, or null if none does. Equality and hash code follow the index
 * contents.
 */
package tls;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class TrustRootIndex implements TrustRootFinder {
    /**
     * Insertion-ordered maps and sets keep the lookup order equal to the constructor's argument
     * order, so among several keys under one subject the earliest given is tried first.
     */
    public final Map<X500Principal, Set<X509Certificate>> trustedCertsBySubject = new LinkedHashMap<>();

    public TrustRootIndex(X509Certificate... trustedCerts) {
        // 按 subject 索引所有可信证书
        for (X509Certificate trustedCert : trustedCerts) {
            X500Principal subject = trustedCert.getSubjectX500Principal();
            Set<X509Certificate> subjectCerts = trustedCertsBySubject.get(subject);
            if (subjectCerts == null) {
                subjectCerts = new LinkedHashSet<>(1);
                trustedCertsBySubject.put(subject, subjectCerts);
            }
            subjectCerts.add(trustedCert);
        }
    }

    @Override
    public X509Certificate findTrustedIssuer(X509Certificate caCert) {
        X500Principal subjectName = caCert.getIssuerX500Principal();
        Set<X509Certificate> subjectCerts = trustedCertsBySubject.get(subjectName);
        if (subjectCerts == null) { return null; }

        for (X509Certificate subjectCert : subjectCerts) {
            PublicKey publicKey = subjectCert.getPublicKey();
            try {
                // A verification failure just moves on to the next candidate with the same subject
                // name.
                caCert.verify(publicKey);
                return subjectCert;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) { return true; }
        return o instanceof TrustRootIndex
                && ((TrustRootIndex) o).trustedCertsBySubject.equals(this.trustedCertsBySubject);
    }

    @Override
    public int hashCode() {
        return trustedCertsBySubject.hashCode();
    }
}
