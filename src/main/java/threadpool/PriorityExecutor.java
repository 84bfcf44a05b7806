/*
 * Orders waiting tasks by priority. Each Task is wrapped in a PriorityTask, the base runner wraps
 * that in an ExecutionTask, and the PriorityBlockingQueue orders ExecutionTasks by delegating to
 * PriorityTask.compareTo. A higher value comes first; within one value, a global sequence number
 * gives FIFO order or, for non-FIFO levels such as HIGH, newest first. The ordering only affects
 * tasks that wait in the queue.
 */
package threadpool;

import android.annotation.TargetApi;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 支持任务优先级策略的线程池
 */
public class PriorityExecutor extends AsyncTaskRunner {

    @TargetApi(9)
    public PriorityExecutor(String name, int maxPoolSize, long keepAliveTime, TimeUnit unit) {
        // Core equals maximum size, so tasks queue once that many threads exist.
        super(name, maxPoolSize, keepAliveTime, unit, new PriorityBlockingQueue<Runnable>());
    }

    @Override
    public <T> ResultFuture<T> submit(Task<T> task) {
        // Both submit overloads route through submitWithLevel at NORMAL priority, so every queued
        // task is a PriorityTask.
        return submitWithLevel(task, null, null);
    }

    @Override
    public <T> ResultFuture<T> submit(Task<T> task, Callback<T> callback) {
        return submitWithLevel(task, callback, null);
    }

    /**
     * 根据优先级提交任务
     *
     * @param task     任务
     * @param callback 回调
     * @param priority 优先级
     * @param <T>      任务类型
     * @return 结果
     */
    public <T> ResultFuture<T> submitWithLevel(Task<T> task, Callback<T> callback,
                                               Priority priority) {
        if (priority == null) {
            priority = Priority.NORMAL;
        }
        // super.submit is required here: calling the overridden submit would loop back into
        // submitWithLevel.
        return super.submit(
                new PriorityTask<T>(task, priority.value, priority.fifo), callback);
    }

    public static class PriorityTask<T> implements Task<T>, Comparable<PriorityTask> {

        /**
         * Static, so sequence numbers are unique across all executors and rise in creation order.
         */
        public static final AtomicLong sequenceCounter = new AtomicLong(0);
        public final Task<T> task;
        public final int priority;
        public final boolean fifo;
        public final long sequence;

        public PriorityTask(Task<T> task, int priority, boolean fifo) {
            this.task = task;
            this.priority = priority;
            this.fifo = fifo;
            this.sequence = sequenceCounter.getAndIncrement();
        }

        @Override
        public T run(TaskContext context) {
            return task.run(context);
        }

        @Override
        public int compareTo(PriorityTask other) {
            // The queue takes the smallest element first, so higher priority returns -1 and runs
            // first; e.g. HIGH (1) against NORMAL (0) gives -1.
            return this.priority > other.priority ? -1 :
                    this.priority < other.priority ? 1 : compareBySequence(other);
        }

        public final int compareBySequence(PriorityTask other) {
            int result = (this.sequence < other.sequence ? -1 :
                    this.sequence > other.sequence ? 1 : 0);
            // E.g. sequences 5 and 7: FIFO gives -1, so 5 runs first; non-FIFO negates this to 1,
            // so 7 runs first. Only this task's fifo flag is consulted.
            return this.fifo ? result : -result;
        }
    }

    /**
     * 任务优先级
     */
    public static class Priority {
        /**
         * LOW and NORMAL run oldest first; HIGH runs newest first among HIGH tasks.
         */
        public static final Priority LOW = new Priority(-1, true);
        public static final Priority NORMAL = new Priority(0, true);
        public static final Priority HIGH = new Priority(1, false);

        public final int value;
        public final boolean fifo;

        public Priority(int priority, boolean fifo) {
            this.value = priority;
            this.fifo = fifo;
        }
    }
}
