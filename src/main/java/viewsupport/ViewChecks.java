package viewsupport;

import android.view.View;

/**
 * Checks on a view's drawing state.
 */
public final class ViewChecks {

    private ViewChecks() {
    }

    /** True when the view is attached to a hardware-accelerated window. */
    public static boolean isHardwareAccelerated(View view) {
        return view.isHardwareAccelerated();
    }
}
