package task;

/**
 * The pending result of a task handed to a TaskRunner.
 */
public interface TaskFuture<T> {

    /**
     * Marks the task cancelled; a task not yet started then never runs, a running one sees
     * isCancelled() in its context.
     */
    void cancel();

    boolean isCancelled();

    boolean isDone();

    /**
     * Waits until the task has finished and returns its result (null when it was cancelled
     * before it ran).
     */
    T get();
}
