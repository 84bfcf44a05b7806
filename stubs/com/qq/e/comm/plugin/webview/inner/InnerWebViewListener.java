// Stand-in for the ad SDK's inner web view listener.
package com.qq.e.comm.plugin.webview.inner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;

public interface InnerWebViewListener {
    void onLoadSuccess(String url);

    void onPageStarted(String url, Bitmap favicon);

    void onPageFinished(String url);

    void onLoadError(String url, int errorCode, String description);

    void onReceivedError(int errorCode, String description, String failingUrl);

    void onReceivedHttpError(int statusCode, String url);

    void onReceivedTitle(String title);

    void onOverrideUrlLoading(String url);

    void onLeftApplication();

    void onProgressChanged(int progress);

    void openFileChooser(ValueCallback<Uri> callback, Intent intent);

    boolean onShowFileChooser(ValueCallback<Uri[]> callback, Intent intent);
}
