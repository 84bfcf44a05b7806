package executor;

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
}
