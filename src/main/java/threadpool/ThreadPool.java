/*
 * Puts a priority queue in front of an Executor. submit queues a Job and hands the executor one
 * Runnable that polls the queue, so a thread runs the highest-priority queued job, not necessarily
 * the one just submitted. A Job is both the caller's Future and the Worker its task sees, so both
 * share one cancelled flag, the progress and the result. finish marks the end: it wakes get()
 * waiters, then calls the listener's onComplete.
 */
package threadpool;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs Tasks on the threads of an Executor, highest priority first, and reports start and end to
 * a FutureListener.
 */
public class ThreadPool {

    /**
     * A unit of work; the worker tells it whether it was cancelled and takes its progress.
     */
    public interface Task<T> {
        T execute(Worker worker);
    }

    public interface Worker {
        boolean isCancelled();

        void setProgress(int progress);
    }

    public final Executor executor;
    public final PriorityBlockingQueue<Job<?>> pending = new PriorityBlockingQueue<Job<?>>();
    public final AtomicLong sequence = new AtomicLong();

    public ThreadPool(Executor executor) {
        this.executor = executor;
    }

    public <T> Future<T> submit(Task<T> task, FutureListener<T> listener, TaskOptions.Priority priority) {
        // A null priority falls back to LOW; the sequence number breaks ties, so queued LOW jobs
        // numbered 5 and 6 run 5 first.
        Job<T> job = new Job<T>(task, listener, priority == null ? TaskOptions.Priority.LOW : priority,
                sequence.getAndIncrement());
        pending.add(job);
        // One run per submitted job; each run takes whichever queued job has the highest priority.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Null when the queue is already empty, in which case this run does nothing.
                Job<?> next = pending.poll();
                if (next != null) {
                    next.run();
                }
            }
        });
        return job;
    }

    public class Job<T> implements Future<T>, Worker, Comparable<Job<?>> {

        public final Task<T> task;
        public final FutureListener<T> listener;
        public final TaskOptions.Priority priority;
        public final long order;
        /**
         * Volatile so a cancel from another thread is seen by the running task's isCancelled
         * checks.
         */
        public volatile boolean cancelled;
        public volatile int progress;
        /**
         * done and result are guarded by the Job's monitor and are read only inside the
         * synchronized isDone and get.
         */
        public boolean done;
        public T result;

        public Job(Task<T> task, FutureListener<T> listener, TaskOptions.Priority priority, long order) {
            this.task = task;
            this.listener = listener;
            this.priority = priority;
            this.order = order;
        }

        public void run() {
            T ret = null;
            // A job cancelled while still queued skips onStart and the task but still finishes
            // with null, so get returns and onComplete fires.
            if (!cancelled) {
                if (listener != null) {
                    listener.onStart(this);
                }
                try {
                    ret = task.execute(this);
                } finally {
                    // In finally so get waiters are released even when the task throws; the
                    // exception still leaves run afterwards.
                    finish(ret);
                }
            } else {
                finish(null);
            }
        }

        public final void finish(T ret) {
            synchronized (this) {
                result = ret;
                done = true;
                notifyAll();
            }
            // Called after the lock is released, so the listener does not run while holding this
            // job's monitor.
            if (listener != null) {
                listener.onComplete(this);
            }
        }

        @Override
        public int compareTo(Job<?> other) {
            if (priority != other.priority) {
                // With only two priorities, differing ones mean this job is either HIGH and sorts
                // first (-1) or LOW and sorts last (1).
                return priority == TaskOptions.Priority.HIGH ? -1 : 1;
            }
            return Long.compare(order, other.order);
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
                    // An interrupt ends the wait early with null and restores the interrupt flag,
                    // so a null result does not always mean cancelled.
                    return null;
                }
            }
            return result;
        }

        @Override
        public void setProgress(int progress) {
            this.progress = progress;
        }
    }
}
