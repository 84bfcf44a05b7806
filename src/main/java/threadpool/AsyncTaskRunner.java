/*
 * Runs Task objects on a ThreadPoolExecutor of named, background-priority threads, wrapping each
 * task in an ExecutionTask that is both the pool's Runnable and the ResultFuture returned to the
 * caller. Before running, an ExecutionTask takes a permit from the runner's low semaphore, which
 * starts with two, so with the initial permits at most two tasks per runner are inside Task.run at
 * once, however large the pool. The permit is returned in a finally block. The result and done
 * flag are then published under the ExecutionTask's monitor with notifyAll.
 */
package threadpool;

import android.annotation.TargetApi;
import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncTaskRunner {

    public static final TaskContext defaultContext = new NoOpContext();

    public final NamedThreadFactory factory;
    public final ThreadPoolExecutor executor;
    /**
     * Slot 1 in getSemaphore; its two permits cap concurrent Task.run calls per runner.
     */
    public Semaphore lowSemaphore = new Semaphore(2);
    /**
     * Slot 2; run never selects it, only a direct switchSemaphore(2) call does.
     */
    public Semaphore highSemaphore = new Semaphore(2);

    /**
     * 执行上下文
     */
    public static interface TaskContext {

    }

    /**
     * 任务
     */
    public static interface Task<T> {

        /**
         * Receives the ExecutionTask itself as its context.
         */
        T run(TaskContext context);
    }

    /**
     * 无操作上下文
     */
    public static class NoOpContext implements TaskContext {

    }

    @TargetApi(9)
    public AsyncTaskRunner(String name, int maxPoolSize, long keepAliveTime, TimeUnit unit) {
        // Core and maximum size are both maxPoolSize; with an unbounded LinkedBlockingQueue the
        // pool would not grow past the core size anyway.
        this(name, maxPoolSize, maxPoolSize, keepAliveTime, unit, new LinkedBlockingQueue<Runnable>());
        // Lets idle core threads exit after keepAliveTime; guarded because ThreadPoolExecutor
        // rejects core time-out when keep-alive is not positive.
        if (keepAliveTime > 0) {
            executor.allowCoreThreadTimeOut(true);
        }
    }

    @TargetApi(9)
    public AsyncTaskRunner(String name, int maxPoolSize, long keepAliveTime, TimeUnit unit,
                           BlockingQueue<Runnable> workQueue) {
        // Same sizing with a caller-supplied queue; PriorityExecutor uses this constructor with a
        // priority queue.
        this(name, maxPoolSize, maxPoolSize, keepAliveTime, unit, workQueue);
        if (keepAliveTime > 0) {
            executor.allowCoreThreadTimeOut(true);
        }
    }

    /**
     * 普通AsyncTaskRunner构造函数
     *
     * @param name         线程池名称
     * @param corePoolSize 核心线程数量
     * @param maxPoolSize  最大线程数量
     * @param keepAliveTime 保持时间
     * @param unit 保持时间单位
     * @param workQueue 队列类型
     */
    public AsyncTaskRunner(String name, int corePoolSize, int maxPoolSize, long keepAliveTime,
                           TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        // Clamps the sizes: e.g. core 4 with max 2 becomes core 4, max 4, and a negative core
        // becomes 0.
        if (corePoolSize < 0) {
            corePoolSize = 0;
        }
        if (maxPoolSize < corePoolSize) {
            maxPoolSize = corePoolSize;
        }

        factory = new NamedThreadFactory(name, Process.THREAD_PRIORITY_BACKGROUND);
        executor = new ThreadPoolExecutor(
                corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue, factory);
    }

    public void shutdown() {
        executor.shutdown();
    }

    /**
     * 执行异步任务
     */
    public <T> ResultFuture<T> submit(Task<T> task) {
        return submit(task, null);
    }

    /**
     * 执行异步任务并注册回调函数
     *
     * @param task     Task
     * @param callback 回调
     */
    public <T> ResultFuture<T> submit(Task<T> task, Callback<T> callback) {
        ExecutionTask<T> r = new ExecutionTask<T>(task, callback);
        // The wrapper itself is returned as the future.
        executor.execute(r);
        return r;
    }

    /**
     * 任务执行包装
     */
    public class ExecutionTask<T>
            implements Runnable, ResultFuture<T>, TaskContext, Comparable<ExecutionTask> {

        public final Task<T> task;

        /**
         * Checked under this task's monitor in acquireSemaphore; a cancelled task stops waiting
         * and its Task is not run.
         */
        public volatile boolean cancelled;

        public T result;
        public boolean done;

        /**
         * The semaphore this task is currently trying to acquire, or null; written under this
         * task's monitor.
         */
        public Semaphore currentSemaphore;
        /**
         * Slot of the semaphore held now: 0 none, 1 low, 2 high.
         */
        public int acquiredSlot;

        public ExecutionTask(Task<T> task, Callback<T> callback) {
            this.task = task;
        }

        @Override
        public int compareTo(ExecutionTask other) {
            // Delegates to the wrapped tasks, so in a priority queue every task must be
            // Comparable, as PriorityTask is, or this throws ClassCastException.
            return ((Comparable) this.task).compareTo(other.task);
        }

        /**
         * 释放当前持有的信号量，并获取slot对应的信号量
         *
         * @param slot 信号量槽位
         * @return 已取消时返回false
         */
        public boolean switchSemaphore(int slot) {
            // Always drops the held permit first; e.g. switchSemaphore(0) after running with slot
            // 1 returns one low permit and leaves none held.
            Semaphore semaphore = getSemaphore(acquiredSlot);
            if (semaphore != null) {
                releaseSemaphore(semaphore);
            }
            // Reset before acquiring, so a cancelled acquire leaves the task recorded as holding
            // nothing.
            acquiredSlot = 0;

            semaphore = getSemaphore(slot);
            if (semaphore != null) {
                if (!acquireSemaphore(semaphore)) {
                    return false; // cancelled
                }
                acquiredSlot = slot;
            }
            return true;
        }

        /**
         * 根据槽位获取信号量
         *
         * @param slot 槽位
         */
        public final Semaphore getSemaphore(int slot) {
            // Any other slot, such as 0, maps to no semaphore, meaning hold nothing.
            if (slot == 1) {
                return lowSemaphore;
            } else if (slot == 2) {
                return highSemaphore;
            } else {
                return null;
            }
        }

        /**
         * 释放信号量
         */
        public final void releaseSemaphore(final Semaphore semaphore) {
            synchronized (semaphore) {
                // notifyAll because several tasks may be waiting, and each one rechecks permits in
                // its loop.
                semaphore.permits++;
                semaphore.notifyAll();
            }
        }

        /**
         * 获取信号量
         */
        public final boolean acquireSemaphore(Semaphore semaphore) {
            // Loops because a woken waiter may find the permit already taken by another thread.
            while (true) {
                synchronized (this) {
                    // if it is cancelled already, just skip acquiring semaphore
                    if (cancelled) {
                        currentSemaphore = null;
                        return false;
                    } else {
                        currentSemaphore = semaphore;
                    }
                }
                synchronized (semaphore) {
                    if (semaphore.permits > 0) {
                        semaphore.permits--;
                        break;
                    } else {
                        try {
                            // Woken by releaseSemaphore's notifyAll; an interrupt just restarts
                            // the loop, which re-checks cancellation.
                            semaphore.wait();
                        } catch (InterruptedException ex) {
                        }
                    }
                }
            }

            // Clear the current semaphore once it has been acquired.
            synchronized (this) {
                currentSemaphore = null;
            }

            return true;
        }

        @Override
        public void run() {
            T result = null;
            // Blocks this pool thread until a low-slot permit is free, so extra pool threads can
            // sit waiting here.
            boolean acquired = switchSemaphore(1);
            try {
                if (acquired) {
                    // Runs only with a permit in hand; otherwise result stays null.
                    result = task.run(this);
                }
            } finally {
                // Releasing the permit, storing the result and setting done all happen under this
                // task's monitor, so a thread woken by notifyAll sees both values.
                synchronized (this) {
                    switchSemaphore(0);
                    this.result = result;
                    done = true;
                    notifyAll();
                }
            }
        }
    }

    public static final class NamedThreadFactory implements ThreadFactory {

        public int priority;
        public final String namePrefix;
        public final AtomicInteger threadCount = new AtomicInteger();

        public NamedThreadFactory(String namePrefix, int priority) {
            this.namePrefix = namePrefix;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Names are prefix-0, prefix-1 and so on, counting up per factory.
            Thread thread = new Thread(runnable, namePrefix + "-" + threadCount.getAndIncrement()) {
                @Override
                public void run() {
                    // Set inside run because Process.setThreadPriority without a thread id applies
                    // to the calling thread, which must be the new one.
                    Process.setThreadPriority(priority);
                    super.run();
                }
            };
            return thread;
        }
    }

    /**
     * Counting semaphore with no internal locking: callers synchronize on the instance, as
     * releaseSemaphore and acquireSemaphore do.
     */
    public static class Semaphore {
        public int permits;

        public Semaphore(int permits) {
            this.permits = permits;
        }
    }
}
