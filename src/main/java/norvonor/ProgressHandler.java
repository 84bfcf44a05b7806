/*
 * Android Handler subclass whose methods are the callbacks NorvoNorHelper invokes: per-task
 * completion and success, all-tasks completion, and an activity check that gates whether callbacks
 * are posted.
 */
package norvonor;

import android.os.Handler;

import java.util.ArrayList;

public final class ProgressHandler extends Handler {
    public ProgressHandler() {
    }

    public void onTaskFinished(long taskId) {
        throw null;
    }

    public void onAllFinished() {
        throw null;
    }

    public boolean isActive() {
        throw null;
    }

    public void onTaskSucceeded(long taskId, ArrayList<String> paths) {
        throw null;
    }
}
