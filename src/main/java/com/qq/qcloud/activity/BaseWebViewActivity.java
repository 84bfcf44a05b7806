/*
 * Hosts an X5 web view and sends what its pages ask for back to the app. initWebView builds the
 * view and its clients, and initWebSettings then configures it and tags the user agent.
 * Navigations pass through handleUrl to the overridable interceptUrl, page titles become the title
 * text, and file picks open a chooser whose answer returns through onActivityResult. Page
 * downloads and downloadWithCookie both end in startDownload, which either queues the file with
 * the system download manager or opens the URL in another app. When H5 pay is enabled, the pay
 * library is bound after each finished page, may take over script alerts, and is released in
 * onDestroy.
 */
package com.qq.qcloud.activity;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.ReflectHelper;
import com.qq.qcloud.login.CookieHelper;
import com.qq.qcloud.utils.X5WebView;
import com.qq.qcloud.utils.international.LocaleUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.StorageUtils;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import sdk.H5PayUtils;

public class BaseWebViewActivity extends BaseFragmentActivity implements
        DownloadListener {

    /**
     * Set by initWebView and cleared in onDestroy. The lifecycle methods skip it while it is null,
     * but getUserAgent, setUserAgentSuffix and syncCookies use it directly, so initWebView must
     * have run before them.
     */
    public X5WebView webView = null;
    /**
     * Pending answer for the single-file chooser opened by openFileChooser; onActivityResult
     * answers it and clears it.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Pending answer for the multi-file chooser opened by onShowFileChooser;
     * handleFileChooserResult answers it and clears it.
     */
    public ValueCallback<Uri[]> uploadMessageArray;

    public String getUserAgent() {
        return webView.getSettings().getUserAgentString();
    }

    /**
     * A null URL returns false without reaching interceptUrl, so overrides never see null.
     * shouldOverrideUrlLoading only logs this result and still returns false.
     */
    public final boolean handleUrl(WebView view, String url) {
        if (url == null)
            return false;
        return interceptUrl(view, url);
    }

    /**
     * Hook for subclasses to act on a navigation, where true marks it as handled; it returns false
     * here.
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
        // Uses the same check as onPageFinished, where h5PayInitX5 runs, so the release pairs with
        // that setup.
        if (H5PayUtils.isH5PayEnabled()) {
            APMidasPayAPI.H5Release();
        }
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

    /** The platform web view of the older screens, made by createWebView. */
    public android.webkit.WebView mWebView;

    /**
     * Only builds the platform view. Its settings and download listener come from configWebView,
     * which is a separate call.
     */
    public void createWebView() {
        mWebView = new android.webkit.WebView(this);
    }

    /** Turns on scripts and storage, and sends the page's downloads to onDownloadFile. */
    public void configWebView(android.webkit.WebView view) {
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setDomStorageEnabled(true);
        view.setDownloadListener(new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The true flag marks this as the current page's download; onDownloadFile here
                // does not read it.
                onDownloadFile(url, true);
            }
        });
    }

    /** Where an older screen's web view sits. */
    protected ViewGroup getWebViewParent() {
        return getWebContainer();
    }

    /** A download the page asked for: it goes to the system's download manager. */
    protected void onDownloadFile(String path, boolean isCurrent) {
        // No headers are passed, so the request carries no cookie.
        startDownload(path, null);
    }

    /**
     * Returns null here. onDestroy calls removeView on the result and getWebViewParent forwards to
     * it, so screens that place a web view override this with its real parent.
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

    /**
     * Registers this activity as the download listener, so every download a page starts arrives in
     * onDownloadStart.
     */
    public void initWebView() {
        webView = new X5WebView(this);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setDownloadListener(BaseWebViewActivity.this);
        webView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (H5PayUtils.isH5PayEnabled()) {
                    // Runs after each finished page, so the pay library is bound again to whatever
                    // page is now loaded.
                    APMidasPayAPI.h5PayInitX5(getBaseActivity(), view);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.logDebug("BaseWebViewActivity", "url:" + url);
                try {
                    // Decoding turns escapes such as %20 into plain characters before handleUrl
                    // sees the URL. If decoding fails, the error is logged and the raw URL is
                    // used.
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (Exception e1) {
                    try {
                        LogUtils.logError("BaseWebViewActivity", "url decode error");
                    } catch (Exception e2) {
                        LogUtils.logError("BaseWebViewActivity", "webview can handler url");
                        return false;
                    }
                }
                try {
                    boolean ret = handleUrl(view, url);
                    if (ret) {
                        LogUtils.logDebug("BaseWebViewActivity", "url:" + url);
                    }
                } catch (Exception e) {
                    LogUtils.logError("BaseWebViewActivity", "webview can handler url");
                }
                // Whatever handleUrl returned, the web view goes on to load the URL itself.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    // An empty or null title leaves the current title text unchanged.
                    setTitleText(title);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // A hook result of 0 means the pay library took the alert; cancelling it and
                // returning true suppresses the default dialog. With any other result, or with pay
                // disabled, the normal alert shows.
                if (H5PayUtils.isH5PayEnabled()
                        && APMidasPayAPI.h5PayHookX5(getBaseActivity(), view, url, message, result) == 0) {
                    result.cancel();
                    return true;
                }
                return super.onJsAlert(view, url, message, result);
            }

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Kept until onActivityResult runs. Returning true below commits the app to
                // answering it, and handleFileChooserResult does so even on cancel, with null.
                uploadMessageArray = filePathCallback;
                if (fileChooserParams != null) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, fileChooserParams.getAcceptTypes());
                    // Request code 1 is shared with openFileChooser; onActivityResult tells the
                    // two apart by which callback is set.
                    startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);
                    return true;
                } else {
                    return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Only images are offered here, whatever acceptType the page passed.
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);
            }
        });
    }

    public void syncCookies() {
        CookieHelper.setVelneliaCookies(webView);
    }

    /**
     * Most settings go on the parameter, but setUserAgentSuffix and the last two lines act on the
     * webView field. The field must therefore already be set by initWebView, and the two only
     * agree when the parameter is that field.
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
        // LOAD_NO_CACHE fetches each resource from the network even though the app cache is turned
        // on.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Remote debugging of page content is on for debug builds only. The call is static, so it
        // covers every web view in the process.
        WebView.setWebContentsDebuggingEnabled(DeviceUtils2.isDebugBuild());
        setUserAgentSuffix();
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    /**
     * Appends " Velnelia/<version> (Android)" plus a language key. For example, with version 2.1
     * and a default agent "Mozilla/5.0 …", the result is "Mozilla/5.0 … Velnelia/2.1 (Android)"
     * followed by the Chinese or English key.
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
            // The check searches for the suffix without its language key. A second call therefore
            // leaves an already tagged agent as it is, even if the language has changed since.
            if (originUa.indexOf(ua) < 0) {
                webView.getSettings().setUserAgentString(originUa + ua + languageKey);
            }
        } else {
            // With no default agent, the suffix alone becomes the agent, leading space included.
            webView.getSettings().setUserAgentString(ua + languageKey);
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Downloads started by a page go out without headers, so no cookie is attached.
        startDownload(url, null);
    }


    /**
     * A null cookie falls back to a plain download. Otherwise the cookie is sent as a single
     * Cookie header, so the download manager can fetch files that need the session.
     */
    public void downloadWithCookie(String url, String cookie) {
        if (cookie == null) {
            startDownload(url, null);
            return;
        }
        List<Pair<String, String>> headers = new ArrayList<>();
        Pair<String, String> cookiePair = new Pair<>("Cookie", cookie);
        headers.add(cookiePair);
        startDownload(url, headers);
    }

    /**
     * Queues the URL with DownloadManager into StorageUtils.DOWNLOAD_DIR, adding each header pair,
     * with a notification shown while running and after completion. If setNotificationVisibility
     * is missing or the external storage root is empty, the URL is opened with ACTION_VIEW
     * instead. Any exception, such as no app to open the URL, is logged and swallowed, and then no
     * tip is shown.
     */
    public void startDownload(String url, List<Pair<String, String>> headers) {
        try {
            Uri uri = Uri.parse(url);
            boolean downloadStarted = false;
            if (supportsNotificationVisibility()) {
                DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                if (!TextUtils.isEmpty(StorageUtils.getExternalStorageRoot())) {
                    if (headers != null && !headers.isEmpty()) {
                        for (Pair<String, String> item : headers) {
                            request.addRequestHeader(item.first, item.second);
                        }
                    }
                    String filename = null;
                    // getLastPathSegment returns a decoded segment, so an escaped slash can
                    // reappear; keeping only the text after the last '/' leaves just the name. For
                    // example, …/docs/a%2Fb.txt gives "a/b.txt" and then "b.txt".
                    String fileStr = uri.getLastPathSegment();
                    if (fileStr != null) {
                        fileStr = fileStr.substring(fileStr.lastIndexOf('/') + 1);
                    }
                    // An empty name, ".", ".." or a URL with no path gets "file_" plus the current
                    // time in milliseconds.
                    if (fileStr != null && !fileStr.equals("") && !fileStr.equals(".") && !fileStr.equals("..")) {
                        filename = fileStr;
                    } else {
                        filename = "file_" + System.currentTimeMillis();
                    }
                    request.setDestinationInExternalPublicDir(StorageUtils.DOWNLOAD_DIR, filename);
                    request.allowScanningByMediaScanner();
                    manager.enqueue(request);
                    // Only a queued download counts as started; the ACTION_VIEW paths leave this
                    // false, so no tip appears.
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
            LogUtils.logErrorThrowable("BaseWebViewActivity", "", e);
        }
    }

    /**
     * Checks by reflection rather than by version number. A null lookup sends startDownload down
     * the ACTION_VIEW path.
     */
    public boolean supportsNotificationVisibility() {
        Method method = ReflectHelper.findMethod(DownloadManager.Request.class, "setNotificationVisibility", int.class);
        return method != null;
    }

    public void showDownloadTip(String url, boolean downloadStarted) {
        if (downloadStarted)
            showBubble(getResources().getString(R.string.url_downloading_text));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            if (uploadMessage == null && uploadMessageArray == null) {
                return;
            }
            // A cancelled pick or a missing intent gives null, which still answers the page's
            // callback.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // If both callbacks are set, only the single-file one is answered and the array one
            // stays pending.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            } else if (uploadMessageArray != null) {
                handleFileChooserResult(resultCode, intent);
            }
        }
        // Runs for every request code, including 1.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public BaseFragmentActivity getBaseActivity() {
        // The anonymous clients in initWebView call this to pass the activity, because inside them
        // this is the client.
        return BaseWebViewActivity.this;
    }

    /**
     * Needs uploadMessageArray to be non-null, which onActivityResult checks first. A multi-pick
     * fills one Uri per clip item, but if the intent also has a data string, that single Uri
     * replaces the list. A cancel or a missing intent answers null.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public final void handleFileChooserResult(int resultCode, Intent intent) {
        Uri[] uris = null;
        if (resultCode == RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                uris = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    uris[i] = item.getUri();
                }
            }
            if (dataString != null) {
                uris = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageArray.onReceiveValue(uris);
        uploadMessageArray = null;
    }
}
