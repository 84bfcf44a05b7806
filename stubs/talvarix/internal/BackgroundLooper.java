// Stand-in for the carrier SDK's background looper: one shared handler thread.
package talvarix.internal;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundLooper {
    private static HandlerThread thread;
    private static ExecutorService executor;

    private BackgroundLooper() {
    }

    public static synchronized Looper getLooper() {
        if (thread == null) {
            thread = new HandlerThread("talvarix-bg");
            thread.start();
        }
        return thread.getLooper();
    }

    /** A new, not yet started thread; priority -1 keeps the default. */
    public static HandlerThread create(String name, int priority) {
        return priority == -1 ? new HandlerThread(name) : new HandlerThread(name, priority);
    }

    public static synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    public static void post(Runnable task) {
        executor().execute(task);
    }

    public static void submit(Runnable task) {
        executor().submit(task);
    }
}
