/*
 * Both shared objects are built lazily with double-checked locking on the class lock, so the first
 * caller from any thread creates them. The many methods here are aliases of a few cores.
 * runOnUiThread runs work inline when already on the main thread. post and the delayed variants
 * always queue on the main handler. execute hands work to the worker pool.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work on the main thread through one shared Handler of the main looper, and background work
 * on one shared worker pool.
 */
public final class ThreadUtil2 {

    /**
     * Volatile so the double-checked locking publishes a fully built Handler to other threads.
     */
    private static volatile Handler mainHandler;

    private static volatile ExecutorService executor;

    private ThreadUtil2() {
    }

    public static Handler getMainHandler() {
        // The unlocked check is the fast path. The check repeated inside the lock keeps two racing
        // threads from building two handlers.
        if (mainHandler == null) {
            synchronized (ThreadUtil2.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static Handler getHandler() {
        return getMainHandler();
    }

    public static Handler mainHandler() {
        return getMainHandler();
    }

    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (ThreadUtil2.class) {
                if (executor == null) {
                    // Shared by every thread the pool makes, so they are named ThreadUtil2-0,
                    // ThreadUtil2-1, and so on.
                    final AtomicInteger count = new AtomicInteger();
                    // Core and maximum are both 4 and the queue is unbounded, so the pool never
                    // grows past four threads and extra work waits. With allowCoreThreadTimeOut
                    // below, idle threads end after 30 seconds, so an idle pool holds none.
                    ThreadPoolExecutor pool = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r, "ThreadUtil2-" + count.getAndIncrement());
                            // One below normal priority, so background work runs at a lower
                            // priority than normal threads.
                            t.setPriority(Thread.NORM_PRIORITY - 1);
                            return t;
                        }
                    });
                    pool.allowCoreThreadTimeOut(true);
                    executor = pool;
                }
            }
        }
        return executor;
    }

    public static boolean isMainThread() {
        // A thread with no looper has myLooper null, so it counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs at once when called on the main thread, else posts to it.
     */
    public static void runOnUiThread(Runnable r) {
        // On the main thread the work finishes before this method returns. From other threads it
        // runs later, in post order.
        if (isMainThread()) {
            r.run();
        } else {
            getMainHandler().post(r);
        }
    }

    /**
     * Same as runOnUiThread.
     */
    public static void runOnUi(Runnable r) {
        runOnUiThread(r);
    }

    public static void runOnMain(Runnable r) {
        runOnUiThread(r);
    }

    public static void runOnMainThread(Runnable r) {
        runOnUiThread(r);
    }

    public static void runOnUiNow(Runnable r) {
        runOnUiThread(r);
    }

    /**
     * Always queues, even on the main thread, and runs no earlier than delayMillis later.
     */
    public static void runOnUiThreadDelayed(Runnable r, long delayMillis) {
        getMainHandler().postDelayed(r, delayMillis);
    }

    /**
     * Same as runOnUiThreadDelayed.
     */
    public static void runOnUiDelayed(Runnable r, long delayMillis) {
        runOnUiThreadDelayed(r, delayMillis);
    }

    public static void runOnMainThreadDelayed(Runnable r, long delayMillis) {
        runOnUiThreadDelayed(r, delayMillis);
    }

    public static void runDelayed(Runnable r, long delayMillis) {
        runOnUiThreadDelayed(r, delayMillis);
    }

    /**
     * Always posts to the main thread, even when called on it, so the work runs after the current
     * message.
     */
    public static void post(Runnable r) {
        getMainHandler().post(r);
    }

    public static void postToMain(Runnable r) {
        post(r);
    }

    public static void postToMainThread(Runnable r) {
        post(r);
    }

    public static void postToUiThread(Runnable r) {
        post(r);
    }

    public static void postOnUiThread(Runnable r) {
        post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        getMainHandler().postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        // Drops only pending posts of this exact Runnable instance, delayed ones included. Work
        // already running or finished is unaffected.
        getMainHandler().removeCallbacks(r);
    }

    /**
     * Runs the work on the shared worker pool.
     */
    public static void execute(Runnable r) {
        // The first call builds the pool.
        getExecutor().execute(r);
    }

    public static void runOnWorker(Runnable r) {
        execute(r);
    }
}
