package load;

/**
 * How long a listener may hold its turn before the queue moves on without it (0: no limit).
 */
public class LoadConfig {
    public final long timeoutMillis;

    public LoadConfig(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }
}
