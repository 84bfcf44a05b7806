package talvarix.internal;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's thread pool: tells its listener which thread is about to run a task, and takes tasks
 * without throwing.
 */
public class TrackingThreadPool extends ThreadPoolExecutor {

    public interface BeforeExecuteListener {
        void onBeforeExecute(Thread thread, Runnable r);
    }

    public BeforeExecuteListener beforeListener;

    public TrackingThreadPool(int core, int max, TimeUnit unit, BlockingQueue<Runnable> queue,
                              RejectedExecutionHandler handler) {
        super(core, max, 1, unit, queue, handler);
    }

    @Override
    protected void beforeExecute(Thread thread, Runnable r) {
        BeforeExecuteListener listener = beforeListener;
        if (listener != null) {
            listener.onBeforeExecute(thread, r);
        }
        super.beforeExecute(thread, r);
    }

    /** False when the task could not be taken. */
    public boolean tryExecute(Runnable r) {
        try {
            execute(r);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
