package dialog;

/**
 * The file page's display style as stored in the preferences: two decimal digits, the tens giving
 * the view and the units the sort order, e.g. 31, 32 or 41.
 */
public final class DiskStyle {

    private DiskStyle() {
    }

    public static int getViewStyle(int style) {
        return style / 10;
    }

    public static int getSortStyle(int style) {
        return style % 10;
    }
}
