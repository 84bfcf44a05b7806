/*
 * Opens the SMTP socket as plain TCP or, in implicit mode, as a TCP connection wrapped in SSL
 * before SmtpConnection reads the server's greeting.
 */
package hg;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * SMTP client that may speak over SSL from the first byte (implicit mode, e.g. port 465).
 */
public class SmtpClient extends SmtpConnection {
    private final String protocol;
    private final boolean implicit;

    public SmtpClient() {
        this("TLS", false);
    }

    public SmtpClient(String proto, boolean implicit) {
        this.protocol = proto;
        this.implicit = implicit;
    }

    @Override
    protected Socket createSocket(String host, int port, int timeout) throws IOException {
        Socket plain = super.createSocket(host, port, timeout);
        if (!implicit) {
            return plain;
        }
        // With autoClose set to true, closing the SSL socket also closes the plain one under it.
        // The handshake runs on the first read, which is the greeting.
        return ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(plain, host, port, true);
    }

    public String getProtocol() {
        return protocol;
    }
}
