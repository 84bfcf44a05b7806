package threadpool;

/**
 * Options of a task submitted to a ThreadPool.
 */
public class TaskOptions {

    /**
     * Queued HIGH tasks run before queued LOW ones; tasks of one priority run in submit order.
     */
    public enum Priority {
        LOW,
        HIGH
    }
}
