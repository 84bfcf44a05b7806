/*
 * Contract for posting runnables with a string tag to a looper-backed queue; each post form
 * returns a boolean. It also exposes the looper and builds handlers on one. Two plain holders
 * describe a pending task and a tracked task.
 */
package talvarix.internal;

import android.os.Handler;
import android.os.Looper;

public interface RequestExecutor {

    final class PendingTask {
        public long delayMillis;
        public String tag;
        public int arg;
        public Runnable task;
        public int what;
    }

    final class TaskInfo {
        public String name;
        public int type;
        public int priority;
        public Runnable runnable;
        public long createTime;
    }

    boolean post(Runnable task, String tag);

    boolean postDelayed(Runnable task, String tag);

    boolean postAtTime(Runnable task, String tag);

    boolean postAtFrontOfQueue(Runnable task, String tag);

    Looper getLooper();

    Handler createHandler(Looper lp);

}
