package threadpool;

/**
 * Handle of a task submitted to a ThreadPool.
 */
public interface Future<T> {

    /**
     * Asks the task to stop: a task still queued does not run, a running one sees
     * ThreadPool.Worker.isCancelled() turn true.
     */
    void cancel();

    boolean isCancelled();

    boolean isDone();

    /**
     * Waits for the task to end and returns its result (null when it was cancelled before running).
     */
    T get();
}
