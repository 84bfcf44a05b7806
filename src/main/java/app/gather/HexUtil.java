/*
 * Converts between byte arrays and uppercase hex strings, two characters per byte, with no
 * separators or prefix.
 */
package app.gather;

public class HexUtil {
    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHexByte(result, buf[i]);
        }
        return result.toString();
    }

    private static final String HEX = "0123456789ABCDEF";

    public static void appendHexByte(StringBuffer sb, byte b) {
        // Masking after the shift strips sign extension: byte -1 gives (b >> 4) & 0x0f = 15, so it
        // prints as FF.
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    /**
     * Null input throws. An odd length drops the last character, and a non-hex pair throws
     * NumberFormatException. Example: "0AFF" yields {10, -1}, because 255 narrows to -1.
     */
    public static byte[] fromHex(String hexString) {
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int start = i * 2;
            bytes[i] = Integer.valueOf(hexString.substring(start, start + 2), 16).byteValue();
        }
        return bytes;
    }
}
