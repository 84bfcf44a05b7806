package talvarix.internal;

/**
 * Holds the callback object of one IPC registration, created on first use by createCallback and
 * kept from then on.
 */
public abstract class IpcCallbackHolder<T> {
    private T callback;

    public abstract Object createCallback();

    @SuppressWarnings("unchecked")
    public final synchronized T get() {
        if (callback == null) {
            callback = (T) createCallback();
        }
        return callback;
    }
}
