package app.share;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Ties a screen to the share results that come back while it is shown: between attach() and
 * detach() the screen is the one such results are handed to. The screen is held weakly, so a
 * helper that is not detached does not keep it alive.
 */
public class ActivityHelper {
    private static WeakReference<Activity> attached = new WeakReference<>(null);

    private final WeakReference<Activity> activityRef;

    public ActivityHelper(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void attach() {
        synchronized (ActivityHelper.class) {
            attached = activityRef;
        }
    }

    /**
     * Only clears the slot when this helper's screen still holds it, so a newer screen that
     * attached in between stays attached.
     */
    public void detach() {
        synchronized (ActivityHelper.class) {
            if (attached.get() == activityRef.get()) {
                attached = new WeakReference<>(null);
            }
        }
    }
}
