// Stand-in for the dynamic ad engine's web view interface: what a Hippy ad page asks of a web view, and the page events it hears.
package com.tencent.ams.dsdk.view.webview;

import android.webkit.ValueCallback;

public interface DKHippyWebView {
    /** Page events of the web view. */
    interface DKHippyWebViewEventListener {
        void onPageStart(String url);

        void onPageFinished(String url);

        void onReceivedError(int errorCode, String description);

        boolean shouldOverrideUrlLoading(String url);
    }

    boolean canGoBack();

    boolean canGoForward();

    void evaluateJavaScript(String script, ValueCallback<String> callback);

    String getUserAgent();

    void goBack();

    void goForward();

    void loadUrl(String url);

    void onDestroy();

    void registerWebViewEventListener(DKHippyWebViewEventListener listener);

    void reload();

    void setUserAgent(String userAgent);

    void addJavascriptInterface(Object object, String name);

    void stopLoading();
}
