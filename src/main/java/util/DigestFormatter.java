package util;

/**
 * Turns digests and keys between bytes and hexadecimal text (upper case out; either case in).
 */
public class DigestFormatter {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    protected DigestFormatter() {
    }

    /**
     * Null for null.
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            out[i * 2] = HEX[v >>> 4];
            out[i * 2 + 1] = HEX[v & 0x0F];
        }
        return new String(out);
    }

    /**
     * The bytes of hexadecimal text; null for null. A character that is not a hex digit, or an odd
     * length, throws IllegalArgumentException.
     */
    public static byte[] fromHex(String hex) {
        if (hex == null) {
            return null;
        }
        int len = hex.length();
        if ((len & 1) != 0) {
            throw new IllegalArgumentException("odd hex length: " + len);
        }
        byte[] out = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            int hi = Character.digit(hex.charAt(i), 16);
            int lo = Character.digit(hex.charAt(i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            out[i / 2] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    public static byte[] toBytes(String hex) {
        return fromHex(hex);
    }
}
