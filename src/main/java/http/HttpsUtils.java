/*
 * Prepares HTTPS connections: applyTls installs a shared hostname verifier and socket factory on
 * each HttpsURLConnection, building both lazily under a lock when either is missing. The factory
 * comes from a TLS SSLContext whose default trust managers are wrapped so that a failed server
 * check is logged before it is rethrown. The resulting SSLSocketFactory is wrapped again, so every
 * socket it creates gets TLS versions chosen from those the socket supports. The hostname verifier
 * defers to the platform default verifier, and static flags turn TLS handling off or record
 * whether IP hosts are trusted.
 */
package http;

import android.text.TextUtils;

import log.Log2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class HttpsUtils {

    /**
     * Guards the lazy creation of hostnameVerifier and socketFactory in applyTls.
     */
    public static final Object lock = new Object();
    public static HostnameVerifier hostnameVerifier;
    public static SSLSocketFactory socketFactory;
    /**
     * When false, applyTls returns at once and leaves every connection untouched.
     */
    public static boolean tlsEnabled = true;
    /**
     * Read and written only through isIpHostTrusted and setIpHostTrusted in this class.
     */
    public static boolean ipHostTrusted = false;

    public static boolean isIpHostTrusted() {
        return ipHostTrusted;
    }

    /**
     * Connections that are not HttpsURLConnection are skipped. The two shared objects are checked
     * once, then checked again under the lock, so callers that race past the first check rebuild
     * them only if they are still unset. With koOnline true, the connection keeps its existing
     * hostname verifier and only the socket factory is replaced.
     */
    public static void applyTls(HttpURLConnection urlConnection, boolean koOnline) {
        if (!tlsEnabled) {
            return;
        } else {
            if (!(urlConnection instanceof HttpsURLConnection)) {
                return;
            }

            if (hostnameVerifier == null || socketFactory == null) {
                synchronized (lock) {
                    if (hostnameVerifier == null || socketFactory == null) {
                        hostnameVerifier = createHostnameVerifier();
                        // Always requests the non-online factory, so the wrapped default trust
                        // managers are the ones installed here.
                        socketFactory = createSocketFactory(false);
                    }
                }
            }

            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlConnection;

            if (!koOnline) {
                httpsURLConnection.setHostnameVerifier(hostnameVerifier);
            }

            httpsURLConnection.setSSLSocketFactory(socketFactory);
        }
    }

    public static TrustingHostnameVerifier createHostnameVerifier() {
        return new TrustingHostnameVerifier();
    }

    /**
     * With onlineEnv true, null trust managers go to SSLContext.init, so the context uses its own
     * defaults unwrapped. Otherwise the default TrustManagerFactory is initialised from the system
     * key store and its X509 managers are wrapped. A missing TLS algorithm or a key-management
     * failure is logged and rethrown as AssertionError.
     */
    public static SSLSocketFactory createSocketFactory(boolean onlineEnv) {
        SSLSocketFactory sslSocketFactory = null;

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManager[] trustManagers;

            if (onlineEnv) {
                trustManagers = null;
            } else {
                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

                try {
                    // 系统证书校验接口
                    trustManagerFactory.init((KeyStore) null);
                } catch (KeyStoreException e) {
                    // A key store error is only logged; execution goes on to read the trust
                    // managers.
                    Log2.error("HttpsUtils", "", e);
                }

                trustManagers = trustManagerFactory.getTrustManagers();
                trustManagers = wrapTrustManagers(trustManagers);
            }

            //secureRandom==null则使用系统默认的随机源
            sslContext.init(null, trustManagers, null);
            sslSocketFactory = sslContext.getSocketFactory();
            sslSocketFactory = wrapSocketFactory(sslSocketFactory);
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            Log2.error("HttpsUtils", "", e);
            throw new AssertionError(e);
        }

        return sslSocketFactory;
    }

    /**
     * 这里我们替换X509TrustManager，直接兼容就行
     * Each X509TrustManager is wrapped in a DelegatingTrustManager.
     */
    public static DelegatingTrustManager[] wrapTrustManagers(TrustManager[] trustManagers) {
        // A null input returns null. Otherwise the array has the input's length, X509 managers are
        // packed from index 0, and any remaining slots stay null.
        DelegatingTrustManager[] delegatingTrustManagers = null;

        if (trustManagers == null) {
            return delegatingTrustManagers;
        } else {
            int i = 0;
            delegatingTrustManagers = new DelegatingTrustManager[trustManagers.length];

            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    delegatingTrustManagers[i++] =
                            new HttpsUtils.DelegatingTrustManager((X509TrustManager) trustManager);
                }
            }

            return delegatingTrustManagers;
        }
    }

    public static TlsProtocolSocketFactory wrapSocketFactory(SSLSocketFactory sslSocketFactory) {
        // Null in gives null out; otherwise every socket from the returned factory passes through
        // applyProtocols.
        return sslSocketFactory == null ? null : new TlsProtocolSocketFactory(sslSocketFactory);
    }

    public static void setIpHostTrusted(boolean isTrusted) {
        ipHostTrusted = isTrusted;
    }

    /**
     * Forwards every call to the wrapped manager unchanged; server checks only add a log entry
     * before the original exception propagates.
     */
    public static class DelegatingTrustManager implements X509TrustManager {
        public final X509TrustManager delegate;

        public DelegatingTrustManager(X509TrustManager delegate) {
            this.delegate = delegate;
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            this.delegate.checkClientTrusted(chain, authType);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            try {
                this.delegate.checkServerTrusted(chain, authType);
            } catch (Throwable e) {
                Log2.error("HttpsUtils", "", e);
                // Rethrowing keeps the trust decision unchanged, so a rejected chain still fails
                // the handshake.
                throw e;
            }
        }

        public X509Certificate[] getAcceptedIssuers() {
            return this.delegate.getAcceptedIssuers();
        }
    }

    /**
     * Fetches the platform default verifier on every call, so a later change to that default also
     * applies to connections already configured with this verifier.
     */
    public static class TrustingHostnameVerifier implements HostnameVerifier {
        public TrustingHostnameVerifier() {
            // no-op
        }

        public boolean verify(String hostname, SSLSession session) {
            // A numeric IP host is checked as any other, even with the IP-trust flag on: the
            // certificate must name it.
            HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            return defaultVerifier.verify(hostname, session);
        }
    }

    /**
     * Forwards every call to the wrapped factory. Each createSocket overload passes the new socket
     * through applyProtocols before returning it.
     */
    public static class TlsProtocolSocketFactory extends SSLSocketFactory {
        /**
         * Fixed protocol lists chosen by applyProtocols; the same array instance is handed to
         * every socket that gets that choice.
         */
        public static final String[] tlsv1Only = new String[]{"TLSv1"};
        public static final String[] tlsv11Only = new String[]{"TLSv1.1"};
        public static final String[] tlsv12Only = new String[]{"TLSv1.2"};
        public static final String[] tlsv11And12 = new String[]{"TLSv1.1", "TLSv1.2"};
        public final SSLSocketFactory delegate;

        public TlsProtocolSocketFactory(SSLSocketFactory delegate) {
            this.delegate = delegate;
        }

        /**
         * Condenses the socket's supported protocols into a code: 0 for neither TLSv1.1 nor
         * TLSv1.2, 1 for TLSv1.1 only, 2 for TLSv1.2 only, 3 for both, and the scan stops as soon
         * as both are seen. For {TLSv1, TLSv1.1, TLSv1.2} the code goes 0, 1, 3, so TLSv1.1 and
         * TLSv1.2 are enabled. When neither is found, only TLSv1 is enabled and the supported list
         * is logged. Non-SSL sockets are returned unchanged.
         */
        public final Socket applyProtocols(Socket socket) {
            int tlsVersion;
            String[] protocols;
            if (socket instanceof SSLSocket) {
                try {
                    protocols = ((SSLSocket) socket).getSupportedProtocols();
                    tlsVersion = 0;
                    if (protocols != null) {
                        int length = protocols.length;

                        for (int i = 0; i < length; ++i) {
                            String protocol = protocols[i];
                            if (TextUtils.equals(protocol, "TLSv1.1")) {
                                if (tlsVersion == 2) {
                                    tlsVersion = 3;
                                } else {
                                    tlsVersion = 1;
                                }

                                if (tlsVersion == 3) {
                                    break;
                                }
                            } else if (TextUtils.equals(protocol, "TLSv1.2")) {
                                if (tlsVersion == 1) {
                                    tlsVersion = 3;
                                } else {
                                    tlsVersion = 2;
                                }

                                if (tlsVersion == 3) {
                                    break;
                                }
                            }
                        }
                    }

                    if (tlsVersion == 0) {
                        Log2.debug("HttpsUtils", "supportedProtocols:" + Arrays.toString(protocols));
                    }

                    protocols = tlsVersion == 0
                            ? tlsv1Only
                            : (
                            tlsVersion == 1
                                    ? tlsv11Only
                                    : (tlsVersion == 2 ? tlsv12Only : tlsv11And12));
                    ((SSLSocket) socket).setEnabledProtocols(protocols);
                } catch (IllegalArgumentException e) {
                    // If the socket rejects the chosen list, the error is logged and the socket is
                    // still returned.
                    Log2.error("HttpsUtils", "", e);
                }
            }

            return socket;
        }

        public Socket createSocket(Socket s, String host, int port, boolean autoClose)
                throws IOException {
            return this.applyProtocols(this.delegate.createSocket(s, host, port, autoClose));
        }

        /**
         * Cipher suites pass through unchanged; only protocol versions are adjusted by this
         * factory.
         */
        public String[] getDefaultCipherSuites() {
            return this.delegate.getDefaultCipherSuites();
        }

        public String[] getSupportedCipherSuites() {
            return this.delegate.getSupportedCipherSuites();
        }

        public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
            return this.applyProtocols(this.delegate.createSocket(host, port));
        }

        public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
                throws IOException, UnknownHostException {
            return this.applyProtocols(this.delegate.createSocket(host, port, localHost, localPort));
        }

        public Socket createSocket(InetAddress host, int port) throws IOException {
            return this.applyProtocols(this.delegate.createSocket(host, port));
        }

        public Socket createSocket(
                InetAddress address, int port, InetAddress localAddress, int localPort)
                throws IOException {
            return this.applyProtocols(this.delegate.createSocket(address, port, localAddress, localPort));
        }
    }
}
