/*
 * Hosts an X5 web view on a title-bar screen, shows the page's title in that bar, and hands page
 * downloads to the system download manager. initWebView builds the view and its clients, and
 * initWebSettings configures it and tags the user agent. Titles the page reports are kept in
 * pageTitle and pushed through updateItem, which writes them into the title bar item.
 * onTitleBarInitialized builds that item, so a title that arrives earlier is only stored until
 * then. Single-file picks go out under request code 1 and return through onActivityResult.
 */
package com.qq.qcloud.activity;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.helper.ReflectHelper;
import com.qq.qcloud.login.CookieHelper;
import com.qq.qcloud.utils.X5WebView;
import com.qq.qcloud.utils.international.LocaleUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.StorageUtils;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Method;
import java.net.URLDecoder;

import app.provider.UserActivityTracker;

public class BaseWebViewTitlebarActivity extends RootTitleBarActivity
        implements
        DownloadListener {

    /**
     * Set by initWebView and cleared in onDestroy. getUserAgent, setUserAgentSuffix and
     * syncCookies use it without a null check.
     */
    public X5WebView webView = null;
    // 记录当前显示的web的标题
    public String pageTitle = "";
    /**
     * Set by openFileChooser and answered once in onActivityResult.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Null until onTitleBarInitialized. Until then updateItem returns false for it, and the title
     * lives only in pageTitle.
     */
    public MainFrameTitleBarAdapter.MainFrameTitleBarParams titleBarConfig;

    public String getUserAgent() {
        return webView.getSettings().getUserAgentString();
    }

    /**
     * A null URL returns false without calling interceptUrl. The result is only logged, and
     * shouldOverrideUrlLoading still returns false.
     */
    public final boolean handleUrl(WebView view, String url) {
        if (url == null) {
            return false;
        }
        return interceptUrl(view, url);
    }

    /**
     * Subclass hook where true marks a navigation as handled; it returns false here.
     */
    public boolean interceptUrl(WebView view, String url) {
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.setVisibility(View.GONE);
            // Detach from the container before destroying
            ViewGroup webContainer = getWebContainer();
            webContainer.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            // With the field cleared, later onPause and onResume calls skip the destroyed view.
            webView = null;
        }
    }

    /**
     * Returns null here. onDestroy calls removeView on the result, so screens that place the web
     * view override this with its parent.
     */
    public ViewGroup getWebContainer() {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    public void initWebView() {
        webView = new X5WebView(this);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // This activity's onDownloadStart receives every download the page starts.
        webView.setDownloadListener(BaseWebViewTitlebarActivity.this);
        webView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.logDebug("BaseWebViewTitlebarActivity", "url:" + url);
                try {
                    // Escapes such as %20 are decoded before handleUrl sees the URL. If decoding
                    // fails, the error is logged and the raw URL is used.
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (Exception e1) {
                    try {
                        LogUtils.logError("BaseWebViewTitlebarActivity", "url decode error");
                    } catch (Exception e2) {
                        LogUtils.logError("BaseWebViewTitlebarActivity", "webview can handler url");
                        return false;
                    }
                }
                try {
                    boolean ret = handleUrl(view, url);
                    if (ret) {
                        LogUtils.logDebug("BaseWebViewTitlebarActivity", "url:" + url);
                    }
                } catch (Exception e) {
                    LogUtils.logError("BaseWebViewTitlebarActivity", "webview can handler url");
                }
                // Whatever handleUrl returned, the web view loads the URL itself.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    // The title is stored even before the title bar exists, so
                    // onTitleBarInitialized can use it as the first main title.
                    pageTitle = title;
                    // updateItem copies pageTitle into the item. While titleBarConfig is still
                    // null it returns false and nothing is shown yet.
                    updateItem(titleBarConfig);
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // Only images are offered, whatever acceptType the page passed.
                i.setType("image/*");
                // Request code 1 is the one onActivityResult checks.
                startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);

            }
        });
    }

    public void syncCookies() {
        CookieHelper.setVelneliaCookies(webView);
    }

    /**
     * Most settings go on the parameter, but setUserAgentSuffix and the last two lines act on the
     * webView field, so initWebView must have set it. Unlike the other base screen, this one
     * leaves content debugging untouched.
     */
    public void initWebSettings(WebView webView) {
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        // LOAD_NO_CACHE fetches each resource from the network even though the app cache is on.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        setUserAgentSuffix();
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    /**
     * Appends " Velnelia/<version> (Android)" plus a language key. For example, with version 2.1
     * the default agent becomes "… Velnelia/2.1 (Android)" followed by the Chinese or English key.
     */
    public void setUserAgentSuffix() {
        String originUa = getUserAgent();
        String cloudName = "Velnelia";
        String qqVersion = DeviceUtils2.getVersionName();
        String clientType = "Android";
        String ua = " " + cloudName + "/" + qqVersion + " (" + clientType + ")";
        // 增加支持国际化的加强字段表示是中文版还是英文版
        boolean isChinese = LocaleUtils.isChineseVersion(this.getApplicationContext());
        String languageKey = isChinese ? LocaleUtils.LanguageKey.CHINESE.getValue() : LocaleUtils.LanguageKey.ENGLISH.getValue();
        if (originUa != null) {
            // The search leaves out the language key, so a repeat call does not tag the agent
            // twice.
            if (originUa.indexOf(ua) < 0) {
                webView.getSettings().setUserAgentString(originUa + ua + languageKey);
            }
        } else {
            webView.getSettings().setUserAgentString(ua + languageKey);
        }
    }

    /**
     * 当通过webview载入的网页刚开始下载文件时回调该函数
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Queues the file into StorageUtils.DOWNLOAD_DIR with no headers when
        // setNotificationVisibility exists and external storage has a root. Otherwise the URL
        // opens with ACTION_VIEW. Exceptions are logged and swallowed, and no tip is shown.
        try {
            Uri uri = Uri.parse(url);
            boolean downloadStarted = false;
            if (supportsNotificationVisibility()) {
                DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                if (!TextUtils.isEmpty(StorageUtils.getExternalStorageRoot())) {
                    String filename;
                    String fileStr = uri.getLastPathSegment();
                    if (fileStr != null) {
                        // The decoded last segment can hold a slash from %2F, so only the text
                        // after the last '/' is kept. For example, "a%2Fb.txt" gives "b.txt".
                        fileStr = fileStr.substring(fileStr.lastIndexOf('/') + 1);
                    }
                    // An empty name, ".", ".." or a missing path falls back to "file_" plus the
                    // current milliseconds.
                    if (fileStr != null && !fileStr.equals("") && !fileStr.equals(".") && !fileStr.equals("..")) {
                        filename = fileStr;
                    } else {
                        filename = "file_" + System.currentTimeMillis();
                    }
                    request.setDestinationInExternalPublicDir(StorageUtils.DOWNLOAD_DIR, filename);
                    request.allowScanningByMediaScanner();
                    manager.enqueue(request);
                    // Only a queued download counts as started and earns the tip.
                    downloadStarted = true;
                } else {
                    Intent web = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(web);
                }
            } else {
                Intent web = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(web);
            }
            showDownloadTip(url, downloadStarted);
        } catch (Exception e) {
            LogUtils.logErrorThrowable("BaseWebViewTitlebarActivity", "", e);
        }

    }

    /**
     * Checks by reflection rather than by version number. A null lookup sends onDownloadStart to
     * ACTION_VIEW.
     */
    public boolean supportsNotificationVisibility() {
        Method method = ReflectHelper.findMethod(DownloadManager.Request.class, "setNotificationVisibility", int.class);
        return method != null;
    }

    public void showDownloadTip(String url, boolean downloadStarted) {
        if (downloadStarted) {
            showBubble(getResources().getString(R.string.url_downloading_text));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            if (uploadMessage == null) {
                return;
            }
            // A cancelled pick or a missing intent still answers the callback, with null.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
        // Runs for every request code, including 1.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return null;
    }

    @Override
    public TitleBarAdapter createTitleBarAdapter() {
        return null;
    }

    @Override
    public void onTitleBarInitialized() {
        // Built only here, so titles received earlier have only changed pageTitle. mainTitle
        // starts as the last title received, or empty if none, and the visibility numbers go to
        // the adapter as they stand.
        titleBarConfig = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
        titleBarConfig.mainTitle = pageTitle;
        titleBarConfig.selectAllVisibility = 0;
        titleBarConfig.mainTitleVisibility = 0;
        titleBarConfig.editVisibility = 0;
        titleBarConfig.taskStateVisibility = 0;
        titleBarConfig.giftVisibility = 0;
        titleBarConfig.createGroupVisibility = 0;
        titleBarConfig.backVisibility = 3;
        updateItem(titleBarConfig);
    }

    @Override
    public boolean updateItem(TitleBarAdapter.TitleItem item) {
        if (item == null) {
            return false;
        }
        // pageTitle always replaces whatever title the caller set on the item.
        item.title = pageTitle;
        return super.updateItem(item);
    }

    @Override
    public void onUserInteraction() {
        // Every touch or key press on this screen is recorded before normal handling.
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }
}
