package load;

/**
 * How long a queued listener waits, once its turn has come, before it is told to load.
 */
public class DelayedTask {
    public final long delayMillis;

    public DelayedTask(long delayMillis) {
        this.delayMillis = delayMillis;
    }
}
