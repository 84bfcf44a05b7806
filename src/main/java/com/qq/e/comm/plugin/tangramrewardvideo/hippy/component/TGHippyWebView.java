/*
 * Adapts an inner web view, built through the WebViewApi module, to the DKHippyWebView interface
 * for Hippy pages. Every constructor ends in the three-argument one, which builds the inner view,
 * adds its View to fill this FrameLayout and installs a listener adapter. Navigation, script and
 * loading calls are forwarded to the inner view, and each is skipped when building returned null.
 * Page start, page finish, received-error and URL-override events go to whichever
 * DKHippyWebViewEventListener is registered when they fire, and the other inner callbacks are
 * ignored.
 */
package com.qq.e.comm.plugin.tangramrewardvideo.hippy.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.qq.e.comm.plugin.router.PublicApi;
import com.qq.e.comm.plugin.router.PublicApiHelper;
import com.qq.e.comm.plugin.tangramrewardvideo.hippy.a.d_2;
import com.qq.e.comm.plugin.webview.inner.IInnerWebView;
import com.qq.e.comm.plugin.webview.inner.InnerWebViewListener;
import com.qq.e.comm.util.GDTLogger;
import com.tencent.ams.dsdk.view.webview.DKHippyWebView;

public class TGHippyWebView extends FrameLayout implements DKHippyWebView {
    private static final String TAG = "TGHippyWebView";
    /**
     * Read when each event fires, so a listener registered after construction still gets later
     * events, and events that fire while it is null are dropped.
     */
    private DKHippyWebViewEventListener mListener;
    /**
     * Stays null if buildInnerWebView returns null, which is why each forwarding method checks it.
     */
    private IInnerWebView innerWebView = null;

    public TGHippyWebView(Context context) {
        this(context, null);
    }

    private void initWebView() {
        innerWebView = PublicApiHelper.getModuleApi(PublicApi.WebViewApi.class).buildInnerWebView(getContext(),
                d_2.a().b());
        // With no inner web view, nothing is added and no adapter is installed, so this container
        // stays empty.
        if (innerWebView == null) {
            return;
        }
        View innerWebViewView = innerWebView.getView();
        // A null View only skips adding it; the adapter below is still installed on the inner web
        // view.
        if (innerWebViewView != null) {
            addView(innerWebViewView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        innerWebView.setInnerWebViewListener(new InnerWebViewListener() {
            @Override
            public void onLoadSuccess(String url) {

            }

            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                GDTLogger.i("TGHippyWebView onPageStarted, url: " + url);
                if (mListener != null) {
                    mListener.onPageStart(url);
                }
            }

            @Override
            public void onPageFinished(String url) {
                GDTLogger.i("TGHippyWebView onPageFinished, url: " + url);
                if (mListener != null) {
                    mListener.onPageFinished(url);
                }
            }

            @Override
            public void onLoadError(String s, int i, String s1) {

            }

            @Override
            public void onReceivedError(int i, String s, String s1) {
                GDTLogger.i("TGHippyWebView" + "onReceivedError, description: " + s + ", error: " + i);
                if (mListener != null) {
                    // Only the code and the description are forwarded; the third string argument
                    // is dropped.
                    mListener.onReceivedError(i, s);
                }
            }

            @Override
            public void onReceivedHttpError(int i, String s) {

            }

            @Override
            public void onReceivedTitle(String s) {

            }

            @Override
            public void onOverrideUrlLoading(String s) {
                GDTLogger.i("TGHippyWebView" + "shouldOverrideUrlLoading, url: " + s);
                if (mListener != null) {
                    // The URL is forwarded as shouldOverrideUrlLoading; any value that call
                    // returns is not used here.
                    mListener.shouldOverrideUrlLoading(s);
                }
            }

            @Override
            public void onLeftApplication() {

            }

            @Override
            public void onProgressChanged(int i) {

            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, Intent intent) {

            }

            @Override
            public boolean onShowFileChooser(ValueCallback<Uri[]> valueCallback, Intent intent) {

                // File chooser requests are declined without using the callback.
                return false;
            }
        });
    }

    public TGHippyWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TGHippyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    @Override
    public boolean canGoBack() {
        return innerWebView != null && innerWebView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return innerWebView != null && innerWebView.canGoForward();
    }

    @Override
    public void evaluateJavaScript(String script, ValueCallback<String> callback) {
        if (innerWebView != null) {
            innerWebView.evaluateJavascript(script, callback);
        }
    }

    @Override
    public String getUserAgent() {
        // Returns null when there is no inner web view.
        return innerWebView != null ? innerWebView.getUserAgent() : null;
    }

    @Override
    public void goBack() {
        if (innerWebView != null) {
            innerWebView.goBack();
        }
    }

    @Override
    public void goForward() {
        if (innerWebView != null) {
            innerWebView.goForward();
        }
    }

    @Override
    public void loadUrl(String url) {
        if (innerWebView != null) {
            innerWebView.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        if (innerWebView != null) {
            // Detaches the adapter from the inner view before destroySafely, then clears mListener
            // so no registered listener is held after destruction.
            innerWebView.setInnerWebViewListener(null);
            innerWebView.destroySafely();
        }
        mListener = null;
    }

    @Override
    public void registerWebViewEventListener(DKHippyWebViewEventListener listener) {
        // Replaces any earlier listener; passing null stops page events from being forwarded.
        mListener = listener;
    }

    @Override
    public void reload() {
        if (innerWebView != null) {
            innerWebView.reload();
        }
    }

    /**
     * The given user agent is ignored, so getUserAgent keeps reporting the inner view's own value.
     */
    @Override
    public void setUserAgent(String s) {

    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        if (innerWebView != null) {
            innerWebView.addJavascriptInterface(object, name);
        }
    }

    @Override
    public void stopLoading() {
        if (innerWebView != null) {
            innerWebView.stopLoading();
        }
    }

}
