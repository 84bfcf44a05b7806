package http;

import java.nio.charset.StandardCharsets;

/**
 * Tells whether bytes read from a socket are an HTTP answer (they start with "HTTP/"), as a proxy
 * or a captive portal gives in place of the server's own reply.
 */
public final class HttpHeaderUtil {
    private static final byte[] PREFIX = "HTTP/".getBytes(StandardCharsets.US_ASCII);

    private HttpHeaderUtil() {
    }

    public static boolean hasHttpHeader(byte[] data) {
        if (data == null || data.length < PREFIX.length) {
            return false;
        }
        for (int i = 0; i < PREFIX.length; i++) {
            if (data[i] != PREFIX[i]) {
                return false;
            }
        }
        return true;
    }
}
