/*
 * Holds a single timestamp of the latest user interaction, taken from SystemClock.elapsedRealtime.
 * Every public method is another name for recordInteraction, so any of them refreshes the same
 * stamp, and nothing in this class reads it back.
 */
package app.provider;

import android.os.SystemClock;

/**
 * Keeps the time of the user's last interaction with any screen. Activities call it from
 * onUserInteraction and the touch wrappers from every touch, so the stamp follows the user.
 */
public class UserActivityTracker {

    /**
     * Milliseconds since boot, counting deep sleep, so wall-clock changes don't move it; zero
     * means no interaction has been recorded since the class loaded. Volatile so a write from the
     * UI thread is seen by other threads.
     */
    private static volatile long lastInteractionTime = 0;

    public static void recordInteraction() {
        lastInteractionTime = SystemClock.elapsedRealtime();
    }

    public static void recordActivity() {
        recordInteraction();
    }

    public static void notifyUserInteraction() {
        recordInteraction();
    }

    public static void markActive() {
        recordInteraction();
    }

    public static void onInteraction() {
        recordInteraction();
    }

    public static void onUserActive() {
        recordInteraction();
    }

    public static void recordUserInteraction() {
        recordInteraction();
    }

    public static void notifyInteraction() {
        recordInteraction();
    }

    public static void track() {
        recordInteraction();
    }

    public static void recordUserActivity() {
        recordInteraction();
    }

    public static void onUserInteraction() {
        recordInteraction();
    }

    public static void flushLog() {
        recordInteraction();
    }

    public static void refreshActiveTime() {
        recordInteraction();
    }

    public static void recordTouch() {
        recordInteraction();
    }

    public static void noteUserInteraction() {
        recordInteraction();
    }

    public static void touch() {
        recordInteraction();
    }

    public static void markInteraction() {
        recordInteraction();
    }
}
