/*
 * Callback contract receiving named string events and deciding whether a WebView URL is handled.
 */
package talvarix.internal;

import android.webkit.WebView;

public interface WebEventCallback {
    void onEvent(String name, String value);

    boolean shouldHandle(WebView webView, String url);
}
