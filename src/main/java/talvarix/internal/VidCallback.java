package talvarix.internal;

/**
 * Receives the result of a vid request: a result code and the vid (null when there is none).
 */
public interface VidCallback {
    void onResult(int code, String vid);
}
