// Stand-in for the X5 web view's chrome client: its callbacks are fed from an android.webkit.WebChromeClient.
package com.tencent.smtt.sdk;

import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;

/**
 * Has fewer callbacks than the X5 SDK's client, which also offers ones such as onJsConfirm; bind
 * feeds these methods from a system client and passes the owning X5 view in place of android's
 * view.
 */
public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        return false;
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        return false;
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }

    /**
     * The returned client overrides six android.webkit callbacks, so any other event, such as a JS
     * confirm dialog, gets android.webkit's default handling and never reaches this class.
     */
    android.webkit.WebChromeClient bind(final WebView owner) {
        return new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                WebChromeClient.this.onProgressChanged(owner, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                WebChromeClient.this.onReceivedTitle(owner, title);
            }

            @Override
            public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
                return WebChromeClient.this.onConsoleMessage(new ConsoleMessage(consoleMessage));
            }

            @Override
            public boolean onJsAlert(android.webkit.WebView view, String url, String message,
                    android.webkit.JsResult result) {
                return WebChromeClient.this.onJsAlert(owner, url, message, new JsResult(result));
            }

            @Override
            public boolean onJsPrompt(android.webkit.WebView view, String url, String message,
                    String defaultValue, android.webkit.JsPromptResult result) {
                return WebChromeClient.this.onJsPrompt(owner, url, message, defaultValue,
                        new JsPromptResult(result));
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView webView,
                    final android.webkit.ValueCallback<Uri[]> filePathCallback,
                    final android.webkit.WebChromeClient.FileChooserParams params) {
                return WebChromeClient.this.onShowFileChooser(owner, filePathCallback::onReceiveValue,
                        new com.tencent.smtt.sdk.WebChromeClient.FileChooserParams(params));
            }
        };
    }

    /** What the page asked the file chooser for, as android.webkit reports it. */
    public static class FileChooserParams {
        public static final int MODE_OPEN = android.webkit.WebChromeClient.FileChooserParams.MODE_OPEN;
        public static final int MODE_OPEN_MULTIPLE =
                android.webkit.WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE;

        private final android.webkit.WebChromeClient.FileChooserParams params;

        FileChooserParams(android.webkit.WebChromeClient.FileChooserParams params) {
            this.params = params;
        }

        public int getMode() {
            return params.getMode();
        }

        public String[] getAcceptTypes() {
            return params.getAcceptTypes();
        }

        public boolean isCaptureEnabled() {
            return params.isCaptureEnabled();
        }

        public CharSequence getTitle() {
            return params.getTitle();
        }

        public String getFilenameHint() {
            return params.getFilenameHint();
        }

        public Intent createIntent() {
            return params.createIntent();
        }
    }
}
