/*
 * Compares two strings ignoring case. The same reference, including two nulls, counts as equal,
 * and a single null does not.
 */
package app.thread;

public final class StringUtil2 {
    public static boolean equalsIgnoreCase(String a, String b) {
        if (a == b) {
            return true;
        }
        return a != null && b != null && a.length() == b.length() && a.regionMatches(true, 0, b, 0, b.length());
    }
}
