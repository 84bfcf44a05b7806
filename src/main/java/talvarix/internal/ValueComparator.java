/*
 * Thin static wrappers that pass each pair of message field values to the JceUtil.equals overload
 * for its type, so message equals methods compare fields through one class.
 */
package talvarix.internal;

import com.qq.taf.jce.JceUtil;

/**
 * Field comparison for message equals: numbers by value, objects (arrays by content) null-safe.
 */
public final class ValueComparator {

    private ValueComparator() {
    }

    public static boolean equalsInt(int l, int r) {
        return JceUtil.equals(l, r);
    }

    /**
     * Takes the same int pair as equalsInt and calls the same overload; the two names give one
     * result.
     */
    public static boolean equalsInts(int l, int r) {
        return JceUtil.equals(l, r);
    }

    public static boolean equalsLong(long l, long r) {
        return JceUtil.equals(l, r);
    }

    public static boolean equalsObject(Object l, Object r) {
        return JceUtil.equals(l, r);
    }

    public static boolean equalsObjects(Object l, Object r) {
        return JceUtil.equals(l, r);
    }
}
