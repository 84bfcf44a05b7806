/*
 * Checks for a dotted IPv4 address part by part: count, length, digits, then value.
 */
package util;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * True for a dotted IPv4 address: four numbers from 0 to 255.
     */
    public static boolean isIpAddress(String s) {
        if (s == null) {
            return false;
        }
        // Limit -1 keeps trailing empty parts, so "1.2.3." yields four parts and fails.
        String[] parts = s.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String p : parts) {
            // Three characters at most keeps parseInt from overflowing; "010" still passes.
            if (p.isEmpty() || p.length() > 3) {
                return false;
            }
            for (int i = 0; i < p.length(); i++) {
                if (!Character.isDigit(p.charAt(i))) {
                    return false;
                }
            }
            if (Integer.parseInt(p) > 255) {
                return false;
            }
        }
        return true;
    }
}
