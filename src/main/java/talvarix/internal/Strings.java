package talvarix.internal;

/**
 * String checks of the SDK.
 */
public final class Strings {

    private Strings() {
    }

    /** True for null and for "". */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
