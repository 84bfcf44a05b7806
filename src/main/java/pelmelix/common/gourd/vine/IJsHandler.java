package pelmelix.common.gourd.vine;

/**
 * Hands data from a web page's script bridge to the callback set on it.
 */
public interface IJsHandler {

    void setCallback(JsCallback callback);

    interface JsCallback {
        void callback(String data);
    }
}
