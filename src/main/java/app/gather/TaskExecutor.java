/*
 * Runs tasks through one executor shared across the process. Callers go through
 * getInstance().execute, which forwards each task to a delegate set by setDelegate or, if none is
 * set, to a thread pool built on first use. The pool starts no threads until tasks arrive and
 * creates a thread whenever none is idle. Its threads are named with a counter shared by all
 * pools.
 */
package app.gather;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;


public class TaskExecutor implements gatherer.TaskExecutor {
    public volatile static TaskExecutor instance = null;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public gatherer.TaskExecutor delegate = null;

    public void setDelegate(gatherer.TaskExecutor task) {
        this.delegate = task;
    }

    public gatherer.TaskExecutor fallbackExecutor = null;

    /**
     * Resolved on every execute, so a delegate set later takes the next task. The fallback pool
     * stays in place, and its threads live until they time out while idle.
     */
    public final gatherer.TaskExecutor getExecutor() {
        gatherer.TaskExecutor current = delegate;
        if (current != null) {
            return current;
        }
        if (fallbackExecutor == null) {
            fallbackExecutor = new DefaultExecutor();
        }
        return fallbackExecutor;
    }

    @Override
    public void execute(Runnable run) {
        getExecutor().execute(run);
    }

    public static class DefaultExecutor implements gatherer.TaskExecutor {
        /**
         * A SynchronousQueue holds no tasks, so each task goes to an idle thread or a new one,
         * with no upper limit. Because the core size is 0, a thread that stays idle for 10 seconds
         * exits.
         */
        public ExecutorService executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 10L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new PoolThreadFactory());

        @Override
        public void execute(Runnable run) {
            executor.execute(run);
        }
    }

    public static class PoolThreadFactory implements ThreadFactory {
        /**
         * Static, so each new factory gets the next number: the first one makes names like
         * gatherer-1-thread1, then gatherer-1-thread2.
         */
        public final static AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        public final AtomicInteger threadNumber;
        public final String namePrefix;
        public final ThreadGroup group;

        public PoolThreadFactory() {
            this.threadNumber = new AtomicInteger(1);
            SecurityManager securityManager = System.getSecurityManager();
            this.group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = "gatherer-" + POOL_NUMBER.getAndIncrement() + "-thread";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the choice to the runtime.
            Thread t = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset to keep pool threads non-daemon at normal priority.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }

            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }

            return t;
        }
    }
}
