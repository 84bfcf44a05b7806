/*
 * Runs onFinalize after the watched object is garbage collected. Each WatchCat is a weak reference
 * registered on WATCH_QUEUE and stored in WATCH_MAP under the referent's identity64 value, which
 * keeps the cat itself reachable until it is enqueued. install starts the shared background thread
 * once and adds an idle handler to a given looper. Whichever of them dequeues a cat first removes
 * its map entry and calls onFinalize on its own thread.
 */
package corona.graffito.memory;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Process;

import androidx.collection.LongSparseArray;

import corona.graffito.GLog;
import corona.graffito.util.Objects;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.Modifier;

/**
 * 弱引用对象析构监视器
 */

public abstract class WatchCat<R> extends WeakReference<R> implements Runnable {

    private static final String TAG = "G.watch-cat";
    private static final GLog LOGGER = GLog.get(TAG);

    private static volatile boolean WATCH_STARTED = false;
    private static final ThreadLocal<Boolean> WATCH_INSTALLED = new ThreadLocal<Boolean>();
    private static final Thread WATCH_THREAD = new Thread(TAG.toLowerCase()) {
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // Blocks on the queue forever; an interrupt leaves cat null and the loop waits again.
            while (true) {
                WatchCat<?> cat = null;
                try {
                    cat = (WatchCat<?>) WATCH_QUEUE.remove();
                } catch (InterruptedException e) {
                    // Ignore
                }
                if (cat != null) {
                    if (LOGGER.isLoggable(GLog.Level.VERBOSE)) {
                        LOGGER.log(GLog.Level.VERBOSE, "WatchCat finalizes " + cat.watchedId);
                    }
                    synchronized (WATCH_MAP) {
                        WATCH_MAP.remove(cat.watchedId);
                    }
                    cat.onFinalize();
                }
            }
        }
    };

    private static final LongSparseArray<WatchCat<?>> WATCH_MAP = new LongSparseArray<WatchCat<?>>();
    private static final ReferenceQueue<Object> WATCH_QUEUE = new ReferenceQueue<Object>();
    /**
     * Polls at most one cat per idle pass of an installed looper and stays registered by returning
     * true.
     */
    private static final MessageQueue.IdleHandler IDLE_HANDLER = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            final WatchCat<?> cat = (WatchCat<?>) WATCH_QUEUE.poll();
            if (cat != null) {
                synchronized (WATCH_MAP) {
                    WATCH_MAP.remove(cat.watchedId);
                }
                cat.onFinalize();
            }
            return true;
        }
    };

    public static void install(Looper looper) {
        // The class lock and the flag start the thread only once, since Thread.start throws on a
        // second call.
        synchronized (WatchCat.class) {
            if (!WATCH_STARTED) {
                WATCH_STARTED = true;
                WATCH_THREAD.start();
            }
        }
        new Installer(looper).run();
    }

    /**
     * Identity-based key; a second cat for the same referent replaces the first in WATCH_MAP.
     */
    private final long watchedId;

    public WatchCat(R referent) {
        super(referent, WATCH_QUEUE);
        this.watchedId = Objects.identity64(referent);
        synchronized (WATCH_MAP) {
            WATCH_MAP.put(this.watchedId, this);
        }
        final Class<?> clz = getClass();
        // A non-static nested subclass holds a hidden reference to its enclosing instance, which
        // could keep the watched object reachable. Such subclasses are therefore rejected after a
        // warning is logged.
        if (clz.isAnonymousClass() || clz.isMemberClass() || clz.isLocalClass()) {
            // 需要静态类
            final int flags = clz.getModifiers();
            if ((flags & Modifier.STATIC) == 0) {
                if (LOGGER.isLoggable(GLog.Level.WARN)) {
                    LOGGER.log(GLog.Level.WARN, "WatchCat should be derived as static: " + clz.getCanonicalName());
                }
                throw new ClassFormatError("WatchCat should be derived as static: " + clz.getCanonicalName());
            }
        }
    }

    /**
     * Lets a cat be posted to a Handler so that onFinalize runs directly.
     */
    @Override
    public void run() {
        onFinalize();
    }

    public abstract void onFinalize();

    /**
     * 安装器
     */
    public static class Installer implements Runnable {
        final Looper looper;

        public Installer(Looper looper) {
            this.looper = looper;
        }

        @Override
        public void run() {
            // Installation uses Looper.myQueue(), so it must run on the target looper's thread;
            // otherwise the installer posts itself there.
            if (this.looper != Looper.myLooper()) {
                // 派发到指定线程执行
                final Handler handler = new Handler(this.looper);
                handler.removeCallbacks(this);
                handler.post(this);
                return;
            }

            // set(true) boxes to the cached Boolean.TRUE, so this identity check holds; the
            // per-thread flag turns repeat installs into no-ops.
            if (WATCH_INSTALLED.get() == Boolean.TRUE) {
                return;
            }
            if (LOGGER.isLoggable(GLog.Level.INFO)) {
                LOGGER.log(GLog.Level.INFO, "WatchCat is installed on " + Thread.currentThread());
            }
            // Removing before adding keeps the shared handler from being registered twice on this
            // queue.
            Looper.myQueue().removeIdleHandler(IDLE_HANDLER);
            Looper.myQueue().addIdleHandler(IDLE_HANDLER);
            WATCH_INSTALLED.set(true);
        }
    }

}
