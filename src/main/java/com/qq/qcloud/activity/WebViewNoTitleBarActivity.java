/*
 * Hosts a web page in an activity that has its own TitleBar above a container, into which the base
 * class's webView is placed. onCreate sets the layout, then wires the bar and the WebView clients
 * in initWebView2 and resets the bar's look in initTitleBar. It then loads the "url" extra, by GET
 * or, when "post_value" is present, by POST. Each navigation passes through handleUrl2, which
 * consumes bridge calls, a set of external app schemes and velnelia routes, and lets every other
 * URL load. applyNavStyle and addRightButton let a page restyle the bar and answer through
 * sendClientResponse, and each new page start restores the default bar.
 */
package com.qq.qcloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import bridge.JsBridge;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.group.photo.GroupSndLevelActivity;
import com.qq.qcloud.activity.secret.PwdSettingActivity;
import com.qq.qcloud.activity.setting.FeedbackActivity;
import com.qq.qcloud.activity.vip.ui.VipPayActivity;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.ai.AddAIActivity;
import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.pim.PimActivity;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.search.SearchActivity;
import com.qq.qcloud.share.jsbridge.WebShareToNativeHelper;
import com.qq.qcloud.share.ui.ShareFragmentForWebView;
import com.qq.qcloud.utils.DrawableTintUtil;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StringUtil;
import com.qq.qcloud.utils.UrlHelper;
import com.qq.qcloud.widget.TitleBar;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import transfer.BackgroundTaskManager;
import org.json.JSONException;
import org.json.JSONObject;

import pp.IntentParams;

import app.provider.UserActivityTracker;

/**
 * webview页面，使用android的TitleBar
 */
public class WebViewNoTitleBarActivity extends BaseWebViewActivity {
    /**
     * Looked up in initWebView2; applyNavStyle and addRightButton return early while it is still
     * null.
     */
    public TitleBar titleBar;
    /**
     * Parent of webView, and the view whose top margin setTitleBarVisible changes; it stays null
     * until initWebView2 runs.
     */
    public ViewGroup webContent;
    public boolean isPostRequest = false;
    public String url;
    public String postValue;
    public boolean pageLoading;
    /**
     * Left caption taken from the left_textview extra, kept so updateBackButton can restore it
     * after blanking it while web history exists.
     */
    public String leftBtnText;
    /**
     * Written only by setTitleBarVisible, and it tracks whether the 50 dp top margin is applied,
     * not whether the bar view is drawn.
     */
    public volatile boolean titleBarVisible = true;

    /**
     * Passes only "url", so the bar title comes from the page's document title once
     * onReceivedTitle reports a non-empty one.
     */
    public static void startWithUrl(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewNoTitleBarActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    public static void startWithTitleAndUrl(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebViewNoTitleBarActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * The caller receives RESULT_OK when the user backs out with no web history, because
     * onBackBtnClick sets it before closing.
     */
    public static void startForResultWithUrl(Activity activity, String url, int requestCode) {
        Intent intent = new Intent(activity, WebViewNoTitleBarActivity.class);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends a fixed-shape JSON result to the page's named callback through JsBridge under
     * wy.onClientResponse. For ret true the payload is {"ret":"0","msg":"success","data":"{}"};
     * for false ret becomes "1" and msg "fail". data is the string "{}", not a nested object. An
     * empty or null callback name sends nothing.
     */
    public final void sendClientResponse(boolean ret, String callbackName) {
        if (TextUtils.isEmpty(callbackName)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("ret", ret ? "0" : "1");
            json.put("msg", ret ? "success" : "fail");
            json.put("data", "{}");
            JsBridge.sendResult(webView, "wy.onClientResponse", callbackName, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after the layout is set, because it looks up R.id.title_bar and R.id.web_content;
     * initWebView from the base class creates webView before it is added to the container and
     * given its clients.
     */
    public void initWebView2() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        final IntentParams params = new IntentParams(getIntent());
        String title = params.getString("title");
        // A missing title keeps the layout's default, and a later page title from onReceivedTitle
        // overrides either one.
        if (title != null)
            titleBar.setTitleText(title);
        String tip = params.getString("left_textview");
        if (!TextUtils.isEmpty(tip)) {
            leftBtnText = tip;
            titleBar.setLeftBtnText(tip);
        }
        titleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackBtnClick();
            }
        });
        titleBar.setLeftCloseTextListener(onCloseListener);
        initWebView();
        webContent = (ViewGroup) findViewById(R.id.web_content);
        webContent.addView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                initTitleBar();
                handleUrl2(view, url);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageLoading = false;
                // The callback can arrive after the activity has started finishing; in that case
                // the back/close controls are left alone.
                if (isFinishing() || webView == null) {
                    LogUtils.logWarn("WebViewNoTitleBarActivity", "webview do onPageFinished while activity is destory!");
                    return;
                }
                updateBackButton();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the URL was consumed natively and must not be
                // loaded.
                if (handleUrl2(view, url)) {
                    return true;
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    getTitleBar(WebViewNoTitleBarActivity.this).setTitleText(title);
                }
            }
        });
        // Sets the initial back/close state while history is still empty.
        updateBackButton();
    }

    /**
     * Passes the bridge method name together with the class that serves it: "action" goes with
     * ShareFragmentForWebView and "set" with WebShareToNativeHelper, while any other name is only
     * logged. handleUrl2 calls JsBridge.dispatch afterwards in every case.
     */
    public final void dispatchJsAction(String methodName) {
        switch (methodName) {
            case "action":
                JsBridge.invokeNative(methodName, ShareFragmentForWebView.class);
                break;
            case "set":
                JsBridge.invokeNative(methodName, WebShareToNativeHelper.class);
                break;
            default:
                LogUtils.logError("WebViewNoTitleBarActivity", "no such method " + methodName + " in jsBridge protocol");
                break;
        }
    }

    /**
     * 设置是否显示titleBar
     */
    public final void setTitleBarVisible(boolean isVisible) {
        // Without the container there is nothing to shift, and titleBarVisible keeps its old
        // value.
        if (webContent == null)
            return;
        titleBarVisible = isVisible;
        // When visible, the content starts 50 dp, converted to pixels, below the top; when hidden
        // the margin is 0 and the page extends under the bar area.
        int topPadding = UIHelper2.dpToPx(this, 50.0f);;
        // The cast requires the container's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) webContent.getLayoutParams();
        lp.setMargins(0, isVisible ? topPadding : 0, 0, 0);
        webContent.setLayoutParams(lp);
    }

    /**
     * Returns true when the URL was handled natively and must not be loaded. Checks run in a fixed
     * order, and the first match wins: bridge URLs, then VipUtil's pay check, then external app
     * schemes, then velnelia routes.
     */
    public boolean handleUrl2(WebView view, String url) {
        if(url == null) return false;
        LogUtils.logDebug("WebViewNoTitleBarActivity", "try handle url: " + url);
        // A bridge URL carries the method name, session id, JSON args and callback name, which
        // JsBridge reads from the URI; dispatch then gets the WebView and this activity so results
        // can reach the page.
        if (url.startsWith("velnelia://action/") || url.startsWith("velnelia://set/")) {
            Uri uri = Uri.parse(url);
            String methodName = JsBridge.getMethodName(uri);
            String sessionId = JsBridge.getSessionId(uri);
            JSONObject args = JsBridge.getArgs(uri);
            String callbackName = JsBridge.getCallbackName(uri);
            dispatchJsAction(methodName);
            JsBridge.dispatch(methodName, sessionId, args, callbackName, view, this);
            return true;
        }
        // When VipUtil reports the URL as handled, it is consumed without any further checks.
        if (VipUtil.checkThirdPartyPayInstalled(getApplicationContext(), url)) {
            return true;
        }
        // These schemes are handed to the system as ACTION_VIEW intents so another app opens them.
        if (url.startsWith("mqqapi://")
                || url.startsWith("weixin://")
                || url.startsWith("weiyunweb://")) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                startActivity(intent);
                LogUtils.logDebug("WebViewNoTitleBarActivity", "handle schema success " + url);
                return true;
            } catch (Throwable e) {
                LogUtils.logErrorThrowable("WebViewNoTitleBarActivity", "tryHandle url: " + url, e);
            }
        } else if (url.startsWith("velnelia://") && url.equalsIgnoreCase("velnelia://arouse/pay")) {
            VipPayActivity.startPayActivity(this, "an_wyvip_introduce", 10000);
            return true;
        } else if (url.startsWith("velnelia://vipcenter/poppay") ||
                   url.startsWith("velnelia://web/poppay")) {

            ReportDispatcher.reportById(42017);
            // Stays the text "null" only when parsing returns no map; a map without aid gives a
            // real null instead.
            String payAid = "null";
            Map<String, String> params = StringUtil.parseUrlParams(url);
            if (params != null) {
                payAid = params.get("aid");
            }

            // Request code 1233 is matched in onActivityResult, which then calls the page's
            // clientCallAfterPopPay.
            VipPayWebViewActivity.openUrlForResult(this, payAid, 1233);
            return true;
        } else if (url.startsWith("qqpim://")) {
            PimActivity.openInPim(WebViewNoTitleBarActivity.this);
            return true;
        } else if (url.startsWith("velnelia://")
                && url.equalsIgnoreCase("velnelia://uploadmanager/restartall")) {
            BackgroundTaskManager.getInstance().restartAll(false);
            return true;
        } else if (url.startsWith("velnelia://")
                 && url.equalsIgnoreCase("velnelia://activity/finish")) {
            finish();
            return true;
        } else if (url.startsWith("velnelia://faceview")) {
            GroupSndLevelActivity.start(this, 0);
            finish();
            return true;
        } else if (url.startsWith("velnelia://safebox/question_set")) {
            Uri uri = Uri.parse(url);
            List<String> paramName = new ArrayList<String>();
            paramName.addAll(uri.getQueryParameterNames());
            String qaData = uri.getQueryParameter(paramName.get(0));

            Intent intent = new Intent();
            intent.putExtra("qa_data", qaData);
            intent.putExtra("target_of_setting", true);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        } else if (url.startsWith("velnelia://safebox/answer")) {
            Uri uri = Uri.parse(url);
            List<String> paramName = new ArrayList<String>();
            paramName.addAll(uri.getQueryParameterNames());
            String qaData = uri.getQueryParameter(paramName.get(0));

            Intent intent = new Intent(this, PwdSettingActivity.class);
            intent.putExtra("qa_data", qaData);
            intent.putExtra("target_of_setting", true);
            intent.putExtra("retrieve_pwd", true);
            startActivity(intent);
            finish();
            return true;

        } else if (url.startsWith("velnelia://feedback")) {
            startActivity(new Intent(this, FeedbackActivity.class));
            finish();
            return true;
        } else if (url.startsWith("velnelia://searchbar")) {       //启动搜索页面
            Map<String, String> params = StringUtil.parseUrlParams(url);
            String type = null;
            if (params != null) {
                type = params.get("type");
            }
            int cate = 12;
            if ("photo".equals(type)) {
                cate = 11;
            } else if ("alltype".equals(type)) {
                cate = 12;
            }
            SearchActivity.startSearch(this, cate);
            finish();
            return true;
        } else if (url.startsWith("velnelia://cameraview")) {
            AddAIActivity.launchWithOptions(this, null, null, 1);
            finish();
            return true;
        }
        return false;
    }

    /**
     * While web history exists, the close control is shown and any custom left caption is blanked.
     * With no history, the left_textview caption returns and close is hidden. This runs after each
     * page finish and after the backward and forward clicks.
     */
    public void updateBackButton() {
        if (webView.canGoBack()) {
            if (!TextUtils.isEmpty(leftBtnText)) {
                titleBar.setLeftBtnText("");
            }
            titleBar.setLeftCloseTextVisible(true);
        } else {
            if (!TextUtils.isEmpty(leftBtnText)) {
                titleBar.setLeftBtnText(leftBtnText);
            }
            titleBar.setLeftCloseTextVisible(false);
        }
    }

    /**
     * Applies a page-supplied style and then reports success to style.callback. A null style
     * cannot be answered, because its callback is unknown, so nothing is sent; a missing bar sends
     * a failure. An alpha below 1 also removes the top margin: with 0.5 the page draws under the
     * half-transparent bar, while 1 keeps the 50 dp offset.
     */
    public final void applyNavStyle(WebShareToNativeHelper.NavStyle style) {
        if (titleBar == null || style == null) {
            sendClientResponse(false, style == null ? null : style.callback);
            return;
        }
        titleBar.setTitleBgColor(style.bgColor);
        titleBar.setTitleBgColorAlpha(style.alpha);
        setTitleBarVisible(style.alpha < 1 ? false : true);

        titleBar.setLeftBtnTextColor(style.textColor);
        titleBar.setRightBtnTextColor(style.textColor);
        titleBar.setTitleTextColor(style.titleColor);

        // The back and close icons are reloaded and tinted with the text colour; if tinting
        // returns null, the icons set earlier stay.
        Drawable arrowDrawable = getResources().getDrawable(R.drawable.navbar_ic_black_back);
        Drawable closeDrawable = getResources().getDrawable(R.drawable.icon_title_bar_close);
        arrowDrawable = DrawableTintUtil.tintDrawable(arrowDrawable, style.textColor);
        closeDrawable = DrawableTintUtil.tintDrawable(closeDrawable, style.textColor);
        if (arrowDrawable != null) {
            titleBar.setLeftBtnTextDrawable(arrowDrawable);
        }
        if (closeDrawable != null) {
            titleBar.setLeftCloseTextDrawable(closeDrawable);
        }
        sendClientResponse(true, style.callback);
    }

    /**
     * Only side "right" is honoured. The title arrives URL-encoded and is decoded before display,
     * and a click reports success to btn.callback.
     */
    public void addRightButton(final WebShareToNativeHelper.ActionButtonArgs btn) {
        if (titleBar == null || !btn.side.equals("right"))
            return;
        String title = UrlHelper.urlDecode(btn.title);
        titleBar.setRightBtnText(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                respondToClient(WebViewNoTitleBarActivity.this, true, btn.callback);
            }
        });
    }

    public void setNavStyle(WebShareToNativeHelper.NavStyle style) {
        applyNavStyle(style);
    }

    /**
     * Restores the default look: opaque background, default text colours, black-tinted back and
     * close icons, no right button and the 50 dp offset. It runs in onCreate and at every page
     * start.
     */
    public void initTitleBar() {
        titleBar.setTitleBg(R.drawable.bg_navbar);
        titleBar.setTitleBgColorAlpha(1.0f);
        titleBar.setLeftBtnImg(R.drawable.navbar_ic_black_back);
        titleBar.setLeftBtnTextColor(getResources().getColor(R.color.title_bar_default_text_color));
        titleBar.setRightBtnTextColor(getResources().getColor(R.color.title_bar_default_text_color));
        titleBar.setTitleTextColor(getResources().getColor(R.color.title_bar_default_text_color));
        Drawable arrowDrawable = getResources().getDrawable(R.drawable.navbar_ic_black_back);
        Drawable closeDrawable = getResources().getDrawable(R.drawable.icon_title_bar_close);
        arrowDrawable = DrawableTintUtil.tintDrawable(arrowDrawable, Color.parseColor("#000000"));
        closeDrawable = DrawableTintUtil.tintDrawable(closeDrawable, Color.parseColor("#000000"));
        if (arrowDrawable != null) {
            titleBar.setLeftBtnTextDrawable(arrowDrawable);
        }
        if (closeDrawable != null) {
            titleBar.setLeftCloseTextDrawable(closeDrawable);
        }
        titleBar.hideRightBtn();
        setTitleBarVisible(true);
    }

    public static void respondToClient(final WebViewNoTitleBarActivity activity, final boolean ret, final String callbackName) {
        activity.sendClientResponse(ret, callbackName);
    }

    public static TitleBar getTitleBar(WebViewNoTitleBarActivity activity) {
        return activity.titleBar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs whatever the resultCode is, so the page is notified however the pay screen ended.
        if(requestCode == 1233) {
            webView.loadUrl("javascript:clientCallAfterPopPay()");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before initWebView2 looks up its views, and initTitleBar needs the
        // titleBar that initWebView2 assigns.
        setContentViewNoTitle(R.layout.activity_web_view_notitlebar);
        initWebView2();
        initTitleBar();
        IntentParams params = new IntentParams(getIntent());
        url = params.getString("url");
        // With no url the activity stays open on an empty page, and settings and cookie sync are
        // skipped.
        if (TextUtils.isEmpty(url))
            return;

        initWebSettings(webView);
        syncCookies();

        postValue = params.getString("post_value");
        if (!TextUtils.isEmpty(postValue)) {
            isPostRequest = true;
            // The body is sent as the string's bytes in the platform default charset.
            webView.postUrl(url, postValue.getBytes());
        } else {
            isPostRequest = false;
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onBackBtnClick() {
        // Steps back in web history first; only when there is no history does it report RESULT_OK
        // and leave closing to the base class.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        setResult(RESULT_OK);
        return super.onBackBtnClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the share messages that WebShareToNativeHelper keeps once this page is gone.
        WebShareToNativeHelper.clearShareMessages();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed on key-up and routed to onBackBtnClick, so web history is
        // walked before the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackBtnClick();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    public void onBackPressed() {
        onBackBtnClick();
        super.onBackPressed();
    }

    /**
     * History may have changed, so the back/close controls are refreshed at once instead of
     * waiting for onPageFinished.
     */
    public void onClickWebBackward(View view) {
        webView.goBack();
        updateBackButton();
    }

    public void onClickWebFroward(View view) {
        webView.goForward();
        updateBackButton();
    }

    public void onClickWebRefresh(View view) {
        webView.reload();
    }

    @Override
    public void onUserInteraction() {
        // Marks the user active on every touch or key before the default handling runs.
        UserActivityTracker.markActive();
        super.onUserInteraction();
    }

    @Override
    public ViewGroup getWebContainer() {
        return webContent;
    }
}
