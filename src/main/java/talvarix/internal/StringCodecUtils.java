/*
 * Small string and byte conversions: null to empty, hex encoding and decoding, a difference test,
 * lenient int parsing and a char-to-byte copy.
 */
package talvarix.internal;

import android.text.TextUtils;

import java.util.Locale;

public final class StringCodecUtils {
    public static String parseString(String value) {
        return value == null ? "" : value;
    }

    public static String bytesToHex(byte[] data) {
        // Each byte gives two uppercase digits, zero-padded, e.g. {0x0A, 0xFF} gives "0AFF".
        StringBuffer stringBuffer = new StringBuffer(data.length);
        for (int i = 0; i < data.length; i++) {
            String hexString = Integer.toHexString(data[i] & 255);
            if (hexString.length() < 2) {
                stringBuffer.append(0);
            }
            stringBuffer.append(hexString.toUpperCase(Locale.getDefault()));
        }
        return stringBuffer.toString();
    }

    public static boolean stringsDiffer(String first, String second) {
        // Null and empty count as equal, so (null, "") is no difference; otherwise only equal
        // strings return false.
        if (TextUtils.isEmpty(first) && TextUtils.isEmpty(second)) {
            return false;
        }
        return (first != null && first.equals(second)) || (second != null && second.equals(first)) ? false : true;
    }

    public static byte[] hexToBytes(String hex) {
        // Reads uppercase digit pairs; an odd trailing character is ignored, e.g. "0AF" gives the
        // single byte 0x0A.
        byte[] result = new byte[hex.length() / 2];
        char[] charArray = hex.toCharArray();
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) ("0123456789ABCDEF".indexOf(charArray[i * 2]) << 4);
            result[i] = (byte) (result[i] | ((byte) "0123456789ABCDEF".indexOf(charArray[(i * 2) + 1])));
        }
        return result;
    }

    public static int parseIntOrDefault(String value) {
        try {
            // Null or non-numeric input gives -1, which cannot be told apart from a parsed "-1".
            return Integer.parseInt(value);
        } catch (Exception e) {
            return -1;
        }
    }

    public static byte[] stringToBytes(String value) {
        byte[] result = new byte[value.length()];
        char[] charArray = value.toCharArray();
        for (int i = 0; i < value.length(); i++) {
            // Only the low 8 bits of each char are kept, so 'é' (U+00E9) becomes 0xE9 and wider
            // chars lose their high byte.
            result[i] = (byte) charArray[i];
        }
        return result;
    }
}
