package eventcore;

/**
 * A receiver with INSTANCE mode methods runs their deliveries itself; false hands the task back to
 * run at once on the posting thread.
 */
public interface InstanceExecutor {
    boolean execute(Class<?> eventType, Runnable task);
}
