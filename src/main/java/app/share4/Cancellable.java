package app.share4;

/**
 * can be cancelled
 */
public interface Cancellable<T> {
    /**
     * After this call no success or error should reach the listener.
     */
    void cancel();
}
