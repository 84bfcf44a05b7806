package stepcore;

/**
 * Gathers the results of steps run at the same time into the result of the whole.
 */
public interface ConcurrentPolicy {
    void reset();

    void record(Step step, boolean result);

    boolean isAllSucceeded();
}
