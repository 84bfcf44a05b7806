package notify;

import app.notify.NotifyManager;

/**
 * Reports that the latest activity notice has been opened: its icon (the red dot) is no longer
 * shown.
 */
public class NotifyReporter {
    public static long getLatest() {
        return NotifyManager.getActivityId();
    }

    public static void report(long activityId) {
        NotifyManager.saveNotifyFlag(activityId, false);
    }
}
