package com.qq.qcloud.widget;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * The web view that the in-app web pages are shown in.
 */
public class ProtectedWebView extends WebView {

    public ProtectedWebView(Context context) {
        super(context);
    }
}
