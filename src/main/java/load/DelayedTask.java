package load;

/**
 * How long a queued listener may hold its turn before the queue moves on without it (0: no limit).
 */
public class DelayedTask {
    public final long timeoutMillis;

    public DelayedTask(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }
}
