/*
 * Checks whether a hostname or IP address is named by a certificate's subject alternative names.
 * verify takes the first peer certificate from the TLS session and hands it to matchHostname. That
 * method sends IP literals to an exact, case-insensitive comparison with iPAddress entries, and
 * other hosts to matchDomainName against each dNSName entry. Both paths read names through
 * getSubjectAltNamesOfType, which turns a missing or unparsable extension into an empty list, so
 * such a certificate matches nothing.
 */
package tls;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

/**
 * 将一个 hostname 同一个 certificate 进行匹配
 */
public final class HostnameMatcher implements HostnameVerifier {

    public static final HostnameMatcher INSTANCE = new HostnameMatcher();

    /**
     * 返回证书中所有的主题备用名称，先是 IP 地址，后是 DNS 名称.
     */
    public static List<String> getSubjectAltNames(X509Certificate certificate) {
        List<String> ipAddresses = getSubjectAltNamesOfType(certificate, 7 /* iPAddress */);
        List<String> dnsNames = getSubjectAltNamesOfType(certificate, 2 /* dNSName */);
        // Sized for both lists, so IP addresses come first and DNS names follow, each in
        // certificate order.
        List<String> result = new ArrayList<>(ipAddresses.size() + dnsNames.size());
        result.addAll(ipAddresses);
        result.addAll(dnsNames);
        return result;
    }

    /**
     * 返回证书中给定类型的主题备用名称，解析失败时返回空列表.
     */
    public static List<String> getSubjectAltNamesOfType(X509Certificate certificate, int type) {
        List<String> result = new ArrayList<>();
        try {
            // 每一项 index 0 为类型 Integer，index 1 为值，根据类型为 String 或 byte[]
            Collection<?> subjectAltNames = certificate.getSubjectAlternativeNames();
            if (subjectAltNames == null) {
                return Collections.emptyList();
            }
            for (Object obj : subjectAltNames) {
                List<?> entry = (List<?>) obj;
                // Malformed entries with fewer than two elements, and entries of another type, are
                // skipped rather than ending the scan.
                if (entry == null || entry.size() < 2) {
                    continue;
                }
                Integer altNameType = (Integer) entry.get(0);
                if (altNameType == null || altNameType != type) {
                    continue;
                }
                String altName = (String) entry.get(1);
                if (altName != null) {
                    result.add(altName);
                }
            }
            return result;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    /**
     * 判断给定的主机(也可以是IP地址)是否在这个证书的主机名称列表中。
     * 一般这个方法应该用来验证通过{@link javax.net.ssl.SSLSession#getPeerCertificates}收到证书
     */
    public boolean matchHostname(String hostname, X509Certificate certificate) {
        // IP literals never go through wildcard matching.
        if (http.HttpUtils2.isIpAddress(hostname)) {
            return matchIpAddresses(hostname, certificate);
        }
        return matchDnsNames(hostname, certificate);
    }

    /**
     * 判断 host 是否匹配给定的域名模式
     *
     * @param host    目标的 host
     * @param pattern 用于匹配的 pattern， a normal domain name or a wildcard pattern such as '*.android.com'
     * @return true 如果 host 匹配 pattern
     */
    public boolean matchDomainName(String host, String pattern) {
        // Empty names, names starting with a dot and names ending in two dots are rejected up
        // front, for both host and pattern.
        if (host == null || host.length() == 0
                || host.startsWith(".") || host.endsWith("..")
                || pattern == null || pattern.length() == 0
                || pattern.startsWith(".") || pattern.endsWith("..")) {
            return false;
        }
        // Appending a trailing dot to both makes absolute and relative forms compare equal: host
        // "a.com" and pattern "a.com." both become "a.com.".
        if (!host.endsWith(".")) {
            host += '.';
        }
        if (!pattern.endsWith(".")) {
            pattern += '.';
        }
        // Only the pattern is lowercased here; matchDnsNames lowercases the host before calling.
        pattern = pattern.toLowerCase(Locale.US);

        if (!pattern.contains("*")) {
            return host.equals(pattern);
        }

        // Only a single wildcard forming the whole leftmost label is supported; any other
        // placement of '*' falls through to false.
        if (pattern.startsWith("*.") && pattern.indexOf('*', 1) == -1) {
            if (host.length() < pattern.length()) {
                return false;
            }

            // A bare "*." would match every single-label host, so it is refused.
            if ("*.".equals(pattern)) {
                return false;
            }

            String suffix = pattern.substring(1);
            if (!host.endsWith(suffix)) {
                return false;
            }

            // '*' 只匹配最左侧的一个标签，该部分不能再包含 '.'
            int suffixStartIndexInHost = host.length() - suffix.length();
            if (suffixStartIndexInHost > 0 && host.lastIndexOf('.', suffixStartIndexInHost - 1) != -1) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 判断 host 是否匹配证书中的任一 DNS 名称
     */
    public final boolean matchDnsNames(String host, X509Certificate certificate) {
        // Lowercasing here supplies the case-insensitivity that matchDomainName expects from the
        // host.
        host = host.toLowerCase(Locale.US);
        List<String> dnsNames = getSubjectAltNamesOfType(certificate, 2 /* dNSName */);
        for (String dnsName : dnsNames) {
            if (matchDomainName(host, dnsName)) {
                return true;
            }
        }
        return false;
    }

    public final boolean matchIpAddresses(String host, X509Certificate certificate) {
        List<String> ipAddresses = getSubjectAltNamesOfType(certificate, 7 /* iPAddress */);
        for (int i = 0, size = ipAddresses.size(); i < size; i++) {
            if (host.equalsIgnoreCase(ipAddresses.get(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        try {
            // Only the first peer certificate, the one presented for this host, is compared; an
            // unverified peer counts as a mismatch.
            Certificate[] certificates = session.getPeerCertificates();
            X509Certificate cert = (X509Certificate) certificates[0];
            return matchHostname(hostname, cert);
        } catch (SSLException e) {
            return false;
        }
    }
}
