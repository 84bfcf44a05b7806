package com.qq.qcloud.core;

import java.lang.reflect.Method;

/**
 * Web view calls made by method name, for web view methods that the running API level does not
 * expose publicly.
 */
public final class WebViewUtils {

    private WebViewUtils() {
    }

    /**
     * Calls the no-argument method of that name on the web view; a web view without it is left
     * as it is.
     */
    public static void callMethod(Object webView, String methodName) {
        if (webView == null) {
            return;
        }
        try {
            Method method = webView.getClass().getMethod(methodName);
            method.invoke(webView);
        } catch (Exception e) {
            // the method is not there on this web view: nothing to call
        }
    }
}
