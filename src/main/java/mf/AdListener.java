package mf;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

/**
 * Screen-size and thread helpers of the ad views.
 */
public class AdListener {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Density-independent pixels to pixels on this screen. */
    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Runs the task now when on the main thread, otherwise posts it there. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
