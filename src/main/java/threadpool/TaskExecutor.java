package threadpool;

/**
 * The named task queue (task.TaskExecutor) under the name this package's callers import.
 */
public class TaskExecutor extends task.TaskExecutor {

    public TaskExecutor(String name) {
        super(name);
    }

    public TaskExecutor(String name, int threads) {
        super(name, threads);
    }

    public TaskExecutor(String name, int threads, boolean idleTimeout) {
        super(name, threads, idleTimeout);
    }

    public ThreadPool pool;

    /**
     * The priority pool that runs ThreadPool tasks on this queue's threads; every caller tag shares it.
     */
    public synchronized ThreadPool getExecutor(String tag) {
        if (pool == null) {
            pool = new ThreadPool(executor);
        }
        return pool;
    }
}
