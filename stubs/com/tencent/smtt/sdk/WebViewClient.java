// Stand-in for the X5 web view's client: its callbacks are fed from an android.webkit.WebViewClient.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void onPageCommitVisible(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()),
                    request.getUrl().toString());
        }
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    android.webkit.WebViewClient bind(final WebView owner) {
        return new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view,
                    android.webkit.WebResourceRequest request) {
                return WebViewClient.this.shouldOverrideUrlLoading(owner, new WebResourceRequest(request));
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                WebViewClient.this.onPageStarted(owner, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                WebViewClient.this.onPageFinished(owner, url);
            }

            @Override
            public void onLoadResource(android.webkit.WebView view, String url) {
                WebViewClient.this.onLoadResource(owner, url);
            }

            @Override
            public void onPageCommitVisible(android.webkit.WebView view, String url) {
                WebViewClient.this.onPageCommitVisible(owner, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view,
                    android.webkit.WebResourceRequest request, android.webkit.WebResourceError error) {
                WebViewClient.this.onReceivedError(owner, new WebResourceRequest(request),
                        new WebResourceError(error));
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler,
                    SslError error) {
                WebViewClient.this.onReceivedSslError(owner, handler, error);
            }
        };
    }
}
