/*
 * Holds a helper that turns null into the empty string.
 */
package talvarix.internal;

/**
 * Small string helpers.
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
