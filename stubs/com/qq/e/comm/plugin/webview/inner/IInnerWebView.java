// Stand-in for the ad SDK's inner web view.
package com.qq.e.comm.plugin.webview.inner;

import android.view.View;
import android.webkit.ValueCallback;

public interface IInnerWebView {
    View getView();

    void setInnerWebViewListener(InnerWebViewListener listener);

    boolean canGoBack();

    boolean canGoForward();

    void evaluateJavascript(String script, ValueCallback<String> callback);

    String getUserAgent();

    void goBack();

    void goForward();

    void loadUrl(String url);

    void reload();

    void stopLoading();

    void addJavascriptInterface(Object object, String name);

    void destroySafely();
}
