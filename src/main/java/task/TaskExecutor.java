package task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import threadpool.AsyncTaskRunner;
import threadpool.ResultFuture;

/**
 * A named queue of AsyncTaskRunner tasks run by its own threads (one by default, so tasks run one
 * after another in submit order). Idle threads end after 60 seconds.
 */
public class TaskExecutor extends AsyncTaskRunner {

    public TaskExecutor(String name) {
        this(name, 1);
    }

    public TaskExecutor(String name, int threads) {
        super(name, threads, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * With idleTimeout false the threads stay for the life of the queue.
     */
    public TaskExecutor(String name, int threads, boolean idleTimeout) {
        super(name, threads, threads, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(idleTimeout);
    }

    public <T> ResultFuture<T> execute(Task<T> task) {
        return submit(task);
    }

    /**
     * Drops every task still waiting; the ones already running go on.
     */
    public void cancelAll() {
        executor.getQueue().clear();
    }

    public void clear() {
        cancelAll();
    }
}
