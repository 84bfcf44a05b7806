/*
 * Shows a markdown file by loading a bundled HTML page into an X5WebView child and passing the
 * file's text to that page's setNoteContent JavaScript function. Construction creates and
 * configures the web view and starts loading at once, so loadFile may run before the page is
 * ready. execJs queues each script in mJsBuffer until onPageFinished sets mJsLoaded, and the queue
 * is replayed 500 ms later. stop resets that state, detaches and destroys the web view and nulls
 * the field, after which start does nothing.
 */
package com.qq.qcloud.preview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.qcloud.utils.X5WebView;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.thread.ThreadUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * 该类用作显示 markdown 格式的文档，传入相应文件绝对路径进行加载显示。
 */
public class MarkDownPreviewView extends FrameLayout {

    private static final String TAG = MarkDownPreviewView.class.getSimpleName();

    /**
     * Bundled page whose setNoteContent function receives the markdown text.
     */
    private static final String URL_MARKDOWN = "file:///android_asset/markdown/markdown_preview.html";

    private static final String JS_FUNCTION_SET_HTML_TEXT = "setNoteContent";

    /**
     * 页面加载完成前待执行的 js 语句
     */
    private List<String> mJsBuffer;
    private Context mContext;
    private X5WebView mWebView;
    /**
     * Set by onPageFinished and read by execJs without a lock, so it is volatile; stop sets it
     * false again.
     */
    private volatile boolean mJsLoaded = false;

    private OnMarkdownPreviewListener mMarkdownPreviewListener;

    public MarkDownPreviewView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MarkDownPreviewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MarkDownPreviewView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * mJsBuffer is created before configWebView and start, because onPageFinished and execJs both
     * lock on it.
     */
    private void init(Context context) {
        mContext = context;
        mJsBuffer = new ArrayList<>();
        configWebView();

        // 进行加载
        start();
    }

    private void configWebView() {
        mWebView = new X5WebView(mContext);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setVisibility(View.VISIBLE);

        //  设置  WebView  参数
        configWebViewInner(mWebView);
        addView(mWebView);

        // 设置相应页面的监听器
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return super.shouldOverrideUrlLoading(webView, s);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // 标记 js 已加载，清除缓冲区内容
                mJsLoaded = true;
                // Queued scripts are copied out under the lock and the shared list cleared, so
                // each one is replayed once. Calls arriving later go straight to the page, since
                // mJsLoaded is already true.
                final List<String> jsBuffer = new ArrayList<>();
                synchronized (mJsBuffer) {
                    jsBuffer.addAll(mJsBuffer);
                    mJsBuffer.clear();
                }
                if (!jsBuffer.isEmpty()) {
                    // Replay happens 500 ms after the page reports finished, in the order the
                    // scripts were queued.
                    ThreadUtil2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for (String js : jsBuffer) {
                                execJs(js);
                            }
                        }
                    }, 500);
                }
            }

        });

        // 设置 WebChromeClient
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    /**
     * Turns off zoom and scrollbar fading, uses wide-viewport overview layout with narrow columns,
     * and enables JavaScript, file access and storage. Content reaches the page only through a
     * JavaScript call, so the page cannot show anything without JavaScript.
     */
    private void configWebViewInner(WebView webView) {
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 开启JavaScript支持
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        // 设置WebView可加载文件及地理定位
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setGeolocationEnabled(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);

        final IX5WebViewExtension ext = webView.getX5WebViewExtension();
        if (ext != null) {
            ext.setScrollBarFadingEnabled(false);
        }
    }

    public void setMarkdownPreviewListener(OnMarkdownPreviewListener markdownPreviewListener) {
        mMarkdownPreviewListener = markdownPreviewListener;
    }

    /**
     * 启动 WebView,开始加载页面
     */
    public void start() {
        // Does nothing once stop has nulled the web view.
        if (mWebView != null) {
            mWebView.loadUrl(URL_MARKDOWN);
        }
    }

    /**
     * 该方法停止加载页面，并清除资源。
     */
    public void stop() {
        // Because mJsLoaded is reset and the queue cleared first, scripts requested after stop are
        // queued rather than sent to the destroyed view.
        mJsLoaded = false;
        synchronized (mJsBuffer) {
            mJsBuffer.clear();
        }
        // The web view is detached from its parent before destroy, and the field is nulled so
        // start and execJs skip it afterwards.
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * 设置传入 markdown 文件路径，进行相应内容加载。
     *
     * @param filePath 文件的绝对路径
     */
    public void loadFile(String filePath) {
        // On a read failure the listener gets onPreviewError, but setContentAsync is still called,
        // with the empty string.
        String data = "";
        try {
            data = readFile(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            if (mMarkdownPreviewListener != null) {
                mMarkdownPreviewListener.onPreviewError();
            }
        }
        setContentAsync(data);
    }

    /**
     * 将 markdown 文件的元数据传入 JS 方法中进行解析并显示到 HTML 页面中
     *
     * @param html markdown 文件的元数据
     */
    private void setContentAsync(String html) {
        // The converted text becomes setNoteContent's only argument; callJs quotes and escapes it
        // when it is a String.
        callJs(JS_FUNCTION_SET_HTML_TEXT, X5WebView.identityString(html, mWebView));
    }

    /**
     * 传入 markdown 文件路径，将文件内容读取到字符串中
     *
     * @param filePath markdown 文件路径
     * @return 文件内容
     * @throws IOException 文件读\写异常
     */
    private String readFile(String filePath) throws IOException {
        // A missing file notifies the listener here. The stream constructor then throws
        // FileNotFoundException, which propagates to loadFile.
        File file = new File(filePath);
        if (!file.exists()) {
            if (mMarkdownPreviewListener != null) {
                mMarkdownPreviewListener.onPreviewError();
            }
        }
        FileInputStream is = new FileInputStream(file);
        // The buffer is sized from available(), filled by one read call and decoded as UTF-8.
        int length = is.available();
        byte[] b = new byte[length];
        is.read(b);
        String temp = EncodingUtils.getString(b, "UTF-8");
        is.close();
        return temp;
    }

    /**
     * Builds a javascript: URL that calls name with the arguments joined by commas. Strings are
     * wrapped in double quotes after escaping newlines and both quote characters; other values are
     * appended as text. For example, ("setNoteContent", "a\nb") gives
     * javascript:setNoteContent("a\nb") with a literal backslash-n. An empty name sends nothing.
     */
    private void callJs(String name, Object... args) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        StringBuilder jsBuilder = new StringBuilder();
        jsBuilder.append("javascript:").append(name).append('(');

        boolean isFirst = true;
        if (args != null && args.length > 0) {
            for (Object obj : args) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    jsBuilder.append(',');
                }

                if (obj instanceof String) {
                    String str = (String) obj;
                    str = str.replace("\n", "\\n");
                    str = str.replace("\"", "\\\"");
                    str = str.replace("'", "\\'");
                    jsBuilder.append("\"").append(str).append("\"");
                } else {
                    jsBuilder.append(obj);
                }
            }
        }

        jsBuilder.append(')');
        execJs(jsBuilder.toString());
    }

    /**
     * Before the page has finished, scripts are appended to mJsBuffer in call order; afterwards
     * they load at once as javascript: URLs.
     */
    private void execJs(String js) {
        if (TextUtils.isEmpty(js)) {
            return;
        }

        if (mJsLoaded) {
            if (mWebView != null) {
                mWebView.loadUrl(js);
            }
        } else {
            synchronized (mJsBuffer) {
                mJsBuffer.add(js);
            }
        }
    }

    public interface OnMarkdownPreviewListener {
        /**
         * 预览成功时回调
         */
        void onPreviewSuccess();

        /**
         * 预览失败时回调，例如文件无法正确读取
         */
        void onPreviewError();
    }
}
