/*
 * Runs submitted tasks; where and when each runs is up to the implementation.
 */
package gatherer;

public interface TaskExecutor {
    void execute(Runnable task);
}
