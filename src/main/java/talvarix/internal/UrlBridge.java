package talvarix.internal;

import pelmelix.common.gourd.vine.IJsHandler;

/**
 * The host's handler of the web page's messages: it answers the page's confirm messages and sends
 * data back to the page through the callback.
 */
public interface UrlBridge {

    /** Receives data for the page. */
    interface DataCallback {
        void onData(String data);
    }

    void clearCallback();

    void setCallback(DataCallback callback);

    void setJsHandler(IJsHandler handler);

    /** True when the host handled the page's message. */
    boolean onJsConfirm(String url, String msg);
}
