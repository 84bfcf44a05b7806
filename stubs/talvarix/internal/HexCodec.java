// Stand-in for the carrier SDK's hex codec: text as the lowercase hex of its UTF-8 bytes.
package talvarix.internal;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public final class HexCodec {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexCodec() {
    }

    /** "" for null. */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0xf];
        }
        return new String(out);
    }

    /** The bytes a key's text stands for: its UTF-8 bytes. */
    public static byte[] decode(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] decodeHex(String text) throws UnsupportedEncodingException {
        return text.getBytes("UTF-8");
    }

    /** The bytes of a public key written in hex. */
    public static byte[] decodeHexPublicKey(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }
}
