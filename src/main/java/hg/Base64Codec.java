package hg;

import android.util.Base64;

/**
 * Base64 for the SMTP client. The flags are those of android.util.Base64; the output never holds
 * line breaks, since the callers end each line themselves.
 */
public final class Base64Codec {
    private Base64Codec() {
    }

    public static String encode(byte[] data, int flags) {
        return Base64.encodeToString(data, flags | Base64.NO_WRAP);
    }

    public static byte[] decode(String data, int flags) {
        return Base64.decode(data, flags);
    }

    /** Encodes len bytes from offset as one chunk (one line of a BASE64 mail part). */
    public static byte[] encodeChunked(byte[] data, int offset, int len, int flags) {
        return Base64.encode(data, offset, len, flags | Base64.NO_WRAP);
    }
}
