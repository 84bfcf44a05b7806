/*
 * Drives a markdown page in a WebView and sends it JavaScript calls. callJs turns a function name
 * and arguments into a "javascript:" call string and hands it to evaluateOrQueue, which runs it at
 * once if the page has finished loading and otherwise stores it in pendingScripts. The
 * WebViewClient set in the constructor sets pageLoaded in onPageFinished, replays the stored
 * scripts in queue order, then tells the listener. reset returns the helper to the queueing state.
 * Links the page tries to open never navigate the WebView; they go to the listener.
 */
package com.qq.qcloud.note.markdown;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.qq.qcloud.utils.X5WebView;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.thread.ThreadUtil2;

import java.util.ArrayList;
import java.util.List;

public class MarkDownWebHelper {

    public interface PageEventListener {
        void onPageLoaded();

        void shouldOverrideUrlLoading(String url);
    }

    /**
     * Scripts waiting for the first onPageFinished; every access synchronizes on this list.
     */
    public final List<String> pendingScripts;
    public final WebView webView;
    public final PageEventListener listener;
    public volatile boolean pageLoaded = false;

    public MarkDownWebHelper(PageEventListener listener, WebView webView) {
        this.listener = listener;
        this.webView = webView;
        pendingScripts = new ArrayList<String>();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                pageLoaded = true;

                // The shared list is copied and cleared under the lock so the scripts run without
                // holding it; pageLoaded is already true, so each replayed script goes straight to
                // evaluateJavascript.
                final List<String> pendingScripts = new ArrayList<String>();
                synchronized (MarkDownWebHelper.this.pendingScripts) {
                    pendingScripts.addAll(MarkDownWebHelper.this.pendingScripts);
                    MarkDownWebHelper.this.pendingScripts.clear();
                }
                for (String script : pendingScripts) {
                    evaluateOrQueue(script);
                }
                MarkDownWebHelper.this.listener.onPageLoaded();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MarkDownWebHelper.this.listener.shouldOverrideUrlLoading(url);
                // Returning true stops the WebView from loading the URL itself; the listener alone
                // decides what happens.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    /**
     * A null or empty name does nothing. Example: callJs("f", "a\"b", 3) builds
     * javascript:f("a\"b",3); non-String values are appended in their string form, so a null
     * argument becomes the bare word null.
     */
    public final void callJs(String name, final Object... params) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:").append(name).append('(');
        if (params != null && params.length > 0) {
            boolean isFirst = true;
            for (Object param : params) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append(',');
                }

                if (param instanceof String) {
                    String temp = (String) param;
                    // Backslashes are doubled first so the backslashes added by the later
                    // replacements are not doubled again; line breaks, the two Unicode line
                    // separators and both quote kinds are escaped so the value stays one
                    // JavaScript string literal.
                    temp = temp.replace("\\", "\\\\")
                            .replace("\n", "\\n")
                            .replace("\r", "\\r")
                            .replace("\u2028", "\\u2028")
                            .replace("\u2029", "\\u2029")
                            .replace("\"", "\\\"")
                            .replace("'", "\\'");
                    sb.append("\"").append(temp).append("\"");
                } else {
                    sb.append(param);
                }
            }
        }
        sb.append(')');

        evaluateOrQueue(sb.toString());
    }

    public final void evaluateOrQueue(String script) {
        if (TextUtils.isEmpty(script)) {
            return;
        }
        if (pageLoaded) {
            webView.evaluateJavascript(script, null);
        } else {
            // 页面加载完成前先缓存脚本
            synchronized (pendingScripts) {
                pendingScripts.add(script);
            }
        }
    }

    public void loadIndexPage() {
        webView.loadUrl("file:///android_asset/markdown/index.html");
    }

    public void setNoteContent(String notePrefix) {
        callJs("setNoteContent", X5WebView.identityString(notePrefix, webView));
    }

    public void requestWebFocus() {
        webView.requestFocus();
    }

    public void clearWebFocus() {
        webView.clearFocus();
    }

    public Bitmap captureBitmap(int control_width, int webcontent_width, int webcontent_height) {
        return X5WebView.captureWholePage(webView, control_width, webcontent_width, webcontent_height);
    }

    /**
     * Anything sent after this waits for the next onPageFinished.
     */
    public void reset() {
        pageLoaded = false;
        synchronized (pendingScripts) {
            pendingScripts.clear();
        }
    }
}
