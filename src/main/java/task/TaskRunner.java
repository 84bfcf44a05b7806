package task;

import android.os.Process;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A named pool of background threads that runs tasks; each task gets its own context through
 * which it can see whether it was cancelled.
 */
public class TaskRunner {

    /**
     * 执行上下文
     */
    public interface TaskContext {
        boolean isCancelled();

        /**
         * Holds the task for the given milliseconds; returns at once when it is cancelled.
         */
        void pause(int millis);
    }

    /**
     * 任务
     */
    public interface Task<T> {
        T run(TaskContext context);
    }

    /**
     * Queue order: tasks by priority, then in the order given; runnables handed to the executor
     * directly count as priority 0.
     */
    public static final Comparator<Runnable> ORDER = new Comparator<Runnable>() {
        @Override
        public int compare(Runnable a, Runnable b) {
            if (a instanceof ExecutionTask && b instanceof ExecutionTask) {
                return ((ExecutionTask<?>) a).compareTo((ExecutionTask<?>) b);
            }
            int pa = a instanceof ExecutionTask ? ((ExecutionTask<?>) a).priority : 0;
            int pb = b instanceof ExecutionTask ? ((ExecutionTask<?>) b).priority : 0;
            return pa == pb ? 0 : (pa > pb ? -1 : 1);
        }
    };

    public final String name;
    public final ThreadPoolExecutor executor;

    /**
     * @param threads 线程数量
     * @param name    线程池名称
     */
    public TaskRunner(int threads, String name) {
        this.name = name;
        final AtomicInteger count = new AtomicInteger();
        executor = new ThreadPoolExecutor(threads, threads, 10, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(11, ORDER), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, TaskRunner.this.name + "-" + count.getAndIncrement()) {
                    @Override
                    public void run() {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        super.run();
                    }
                };
            }
        });
        executor.allowCoreThreadTimeOut(true);
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public final AtomicLong sequence = new AtomicLong();

    /**
     * 执行异步任务
     */
    public <T> TaskFuture<T> submit(Task<T> task) {
        return submit(task, 0);
    }

    /**
     * Queued tasks with a higher priority start first; equal priorities start in the order given.
     */
    public <T> TaskFuture<T> submit(Task<T> task, int priority) {
        ExecutionTask<T> r = new ExecutionTask<T>(task, priority, sequence.getAndIncrement());
        executor.execute(r);
        return r;
    }

    public <T> TaskFuture<T> execute(Task<T> task) {
        return submit(task);
    }

    public void shutdown() {
        executor.shutdown();
    }

    /**
     * 任务执行包装
     */
    public static class ExecutionTask<T> implements Runnable, TaskFuture<T>, TaskContext,
            Comparable<ExecutionTask<?>> {
        public final Task<T> task;
        public final int priority;
        public final long order;
        public volatile boolean cancelled;
        public T result;
        public boolean done;

        public ExecutionTask(Task<T> task, int priority, long order) {
            this.task = task;
            this.priority = priority;
            this.order = order;
        }

        @Override
        public int compareTo(ExecutionTask<?> other) {
            if (priority != other.priority) {
                return priority > other.priority ? -1 : 1;
            }
            return Long.compare(order, other.order);
        }

        @Override
        public void pause(int millis) {
            long end = System.currentTimeMillis() + millis;
            long left;
            while (!cancelled && (left = end - System.currentTimeMillis()) > 0) {
                try {
                    Thread.sleep(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        @Override
        public void run() {
            T r = null;
            try {
                if (!cancelled) {
                    r = task.run(this);
                }
            } finally {
                synchronized (this) {
                    result = r;
                    done = true;
                    notifyAll();
                }
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public synchronized boolean isDone() {
            return done;
        }

        @Override
        public synchronized T get() {
            while (!done) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            return result;
        }
    }

    /**
     * The carrier behind the current Wi-Fi network, as the push service's native part reports it;
     * that part doesn't run here, so it is always unknown (0).
     */
    public int getConnectionType() {
        return 0;
    }
}
