/*
 * Sets up the shared threads for background tasks: a pool that starts with one thread, queues up
 * to ten runnables, and adds threads up to 128 only once that queue is full. A serial executor,
 * the default, feeds the pool one runnable at a time. It wraps each runnable so that finishing,
 * even by throwing, hands the next queued one to the pool.
 */
package com.tencent.component.thread;

import java.util.ArrayDeque;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class UIAsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Threads are numbered from 1, giving names like "UIAsyncTask #1", "UIAsyncTask #2".
            return new Thread(r, "UIAsyncTask #" + threadNumber.getAndIncrement());
        }
    };
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(10);
    /**
     * Idle threads above the single core thread end after one second; with 128 busy threads and a
     * full queue, a further submission is rejected with an exception under the default policy.
     */
    private static final Executor sThreadPoolExecutor = new ThreadPoolExecutor(1, 128, 1, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
    private static final Executor sSerialExecutor = new SerialExecutor();
    /**
     * Volatile so that reads on any thread see the latest assignment.
     */
    private static volatile Executor sDefaultExecutor = sSerialExecutor;

    private static class SerialExecutor implements Executor {

        final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
        Runnable mActive;

        public synchronized void execute(final Runnable command) {
            mTasks.offer(new Runnable() {
                public void run() {
                    try {
                        command.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Starts a chain only when nothing is active; otherwise the running wrapper's finally
            // block picks up the new entry.
            if (mActive == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            // Leaves mActive null when the queue is empty, which lets the next execute call
            // restart the chain.
            if ((mActive = mTasks.poll()) != null) {
                sThreadPoolExecutor.execute(mActive);
            }
        }

    }


}
