package release;

import android.content.Context;

import com.qq.qcloud.utils.ActivityCleaner;

/**
 * Drops the references the system keeps to the app once its main screen goes away: the input
 * method's and the HwNsd service's hold on the context, and the UI thread's pending view run queue.
 * Called on the UI thread.
 */
public final class AppReleaseHelper {

    private AppReleaseHelper() {
    }

    public static void release(Context app) {
        ActivityCleaner.fixInputMethodLeak(app);
        ActivityCleaner.fixHwNsdLeak(app);
        ActivityCleaner.fixViewRootImplRunQueue();
    }
}
