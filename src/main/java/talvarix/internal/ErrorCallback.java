package talvarix.internal;

/**
 * Receives the result of a guid request: a result code (0 on success) and the guid.
 */
public interface ErrorCallback {
    void onResult(int code, String guid);
}
