package pelmelix.common.gourd.vine;

/**
 * Hands data from a web page's script bridge to the callback set on it.
 */
public interface IJsHandler {

    void setCallback(JsCallback callback);

    void clearCallback();

    /** True when the handler took the page's confirm message. */
    boolean onJsConfirm(String url, String msg);

    interface JsCallback {
        void callback(String data);
    }
}
