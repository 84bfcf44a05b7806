/*
 * Hosts a web page under a shared BaseTitleBar that is driven by a MainFrameTitleBarAdapter
 * config, not by a view the activity styles directly. onCreate builds that config, attaches
 * webView and its client, then loads the "url" extra by GET, or by POST when "post_value" is
 * present. handleUrl4 intercepts external app schemes and velnelia routes without any JS bridge
 * handling. Its search and camera routes leave this page open. The back caption shows the
 * intent_key_pre_scenes text only while the page has no history, and back taps walk web history
 * before closing.
 */
package com.qq.qcloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.secret.PwdSettingActivity;
import com.qq.qcloud.activity.setting.FeedbackActivity;
import com.qq.qcloud.activity.vip.ui.VipPayActivity;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.ai.AddAIActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.pim.PimActivity;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.search.SearchActivity;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StringUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import transfer.BackgroundTaskManager;

import app.provider.UserActivityTracker;

/**
 * webview页面，使用统一的TitleBar
 */
public class WebViewTitleBarActivity extends BaseWebViewTitlebarActivity {
    public ViewGroup webContent;
    public boolean isPostRequest = false;
    public String url;
    public String postValue;
    /**
     * Back caption from intent_key_pre_scenes; when that extra is empty it stays "", so the
     * caption is always blank.
     */
    public String preScenes = "";
    public boolean pageLoading;
    public ViewGroup bottomBar;

    /**
     * Only this launcher passes intent_key_pre_scenes, which onCreate turns into the back caption.
     */
    public static void startWithScenes(Activity activity, String title, String url, String preScenes) {
        Intent intent = new Intent(activity, WebViewTitleBarActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("intent_key_pre_scenes", preScenes);
        activity.startActivity(intent);
    }

    @Override
    public ViewGroup getWebContainer() {
        return webContent;
    }

    /**
     * Expects titleBarConfig to exist already, because the closing updateBackButton writes into
     * it.
     */
    public void initWebView5() {
        initWebView();
        webContent = (ViewGroup) findViewById(R.id.web_content);
        webContent.addView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading a URL that handleUrl4 consumed.
                if (handleUrl4(view, url)) {
                    return true;
                }
                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageLoading = false;
                // The callback can arrive after finishing has begun; in that case the caption is
                // left alone.
                if (isFinishing() || webView == null) {
                    LogUtils.logWarn("WebViewTitleBarActivity", "webview do onPageFinished while activity is destory!");
                    return;
                }
                updateBackButton();
            }
        });
        bottomBar = (ViewGroup) findViewById(R.id.bottomBar);
        // The bottom bar from the layout is hidden as soon as the web content is set up.
        bottomBar.setVisibility(View.GONE);
        updateBackButton();
    }


    /**
     * Returns true when the URL was handled natively. The order is: VipUtil's pay check, then
     * external app schemes, then velnelia routes, and the first match wins.
     */
    public boolean handleUrl4(WebView view, String url) {
        if (url == null)
            return false;
        LogUtils.logDebug("WebViewTitleBarActivity", "try handle url: " + url);
        if (VipUtil.checkThirdPartyPayInstalled(getApplicationContext(), url)) {
            return true;
        }
        if (url.startsWith("mqqapi://")
                || url.startsWith("weixin://")
                || url.startsWith("weiyunweb://")) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                startActivity(intent);
                LogUtils.logDebug("WebViewTitleBarActivity", "handle schema success " + url);
                return true;
            } catch (Throwable e) {
                LogUtils.logErrorThrowable("WebViewTitleBarActivity", "tryHandle url: " + url, e);
            }
        } else if (url.startsWith("velnelia://") && url.equalsIgnoreCase("velnelia://arouse/pay")) {
            VipPayActivity.startPayActivity(this, "an_wyvip_introduce", 10000);
            return true;
        } else if (url.startsWith("velnelia://vipcenter/poppay") ||
                url.startsWith("velnelia://web/poppay")) {

            ReportDispatcher.reportById(42017);
            // Stays the text "null" only when parsing returns no map; a map without aid gives a
            // real null.
            String payAid = "null";
            Map<String, String> params = StringUtil.parseUrlParams(url);
            if (params != null) {
                payAid = params.get("aid");
            }

            VipPayWebViewActivity.openUrlForResult(this, payAid, 1233);
            return true;
        } else if (url.startsWith("qqpim://")) {
            PimActivity.openInPim(WebViewTitleBarActivity.this);
            return true;
        } else if (url.startsWith("velnelia://")
                && url.equalsIgnoreCase("velnelia://uploadmanager/restartall")) {
            BackgroundTaskManager.getInstance().restartAll(false);
            return true;
        } else if (url.startsWith("velnelia://")
                && url.equalsIgnoreCase("velnelia://activity/finish")) {
            finish();
            return true;

        } else if (url.startsWith("velnelia://safebox/question_set")) {
            // Reads the first query parameter whatever its name, so the URL must carry one. The
            // value returns to the caller as qa_data with RESULT_OK, and the page closes.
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
        } else if (url.startsWith("velnelia://searchbar")) {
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
            return true;
        } else if (url.startsWith("velnelia://cameraview")) {
            AddAIActivity.launchSearchMode(this);
            return true;
        }
        return false;
    }

    public void updateBackButton() {
        // The caption is empty while history exists and preScenes otherwise; updateItem pushes the
        // changed config to the bar.
        titleBarConfig.backTitle = webView.canGoBack() ? "" : preScenes;
        updateItem(titleBarConfig);
    }

    @Override
    public boolean onTitleClickUnhandled(View view, BaseTitleBar.TitleClickType titleClickType) {
        switch (titleClickType) {
            case BACK_CLICK_TYPE: {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // Supplies the bar view declared in this activity's layout.
        return (BaseTitleBar) findViewById(R.id.appbar);
    }

    @Override
    public TitleBarAdapter createTitleBarAdapter() {
        return new MainFrameTitleBarAdapter<>(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1233) {
            // Runs whatever the resultCode is, so the page learns the pay screen closed.
            webView.loadUrl("javascript:clientCallAfterPopPay()");
        }
    }

    @Override
    public boolean onBackBtnClick() {
        // Steps back in web history first; only when there is no history does it report RESULT_OK
        // and defer to the base class.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        setResult(RESULT_OK);
        return super.onBackBtnClick();
    }


    @Override
    public void onBackPressed() {
        // History is checked first, so a history step never also runs super.onBackPressed.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        onBackBtnClick();
        super.onBackPressed();
    }

    public void onClickWebBackward(View view) {
        webView.goBack();
        // History may have changed, so the caption is refreshed immediately.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_web_titlebar_view);
        // Must come before initWebView5, whose updateBackButton writes into titleBarConfig.
        onTitleBarInitialized();
        initWebView5();
        url = getIntent().getStringExtra("url");
        // Only a missing extra stops here; an empty string still reaches loadUrl.
        if (url == null)
            return;
        String specifyPreScenes = getIntent().getStringExtra("intent_key_pre_scenes");
        if (!TextUtils.isEmpty(specifyPreScenes)) {
            preScenes = specifyPreScenes;
            // Applied immediately so the caption appears before the first page finishes.
            titleBarConfig.backTitle = preScenes;
            updateItem(titleBarConfig);
        }
        initWebSettings(webView);
        syncCookies();

        postValue = getIntent().getStringExtra("post_value");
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
    public void onUserInteraction() {
        // Marks the user active on every touch or key.
        UserActivityTracker.markActive();
        super.onUserInteraction();
    }

    @Override
    public void onTitleBarInitialized() {
        // Rebuilds the config from scratch, taking pageTitle from the "title" extra. The listed
        // controls are set VISIBLE and pull-to-refresh is disabled, then updateItem pushes the
        // config to the bar.
        titleBarConfig = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
        pageTitle = getIntent().getStringExtra("title");
        titleBarConfig.mainTitle = pageTitle;
        titleBarConfig.selectAllVisibility = View.VISIBLE;
        titleBarConfig.mainTitleVisibility = View.VISIBLE;
        titleBarConfig.editVisibility = View.VISIBLE;
        titleBarConfig.taskStateVisibility = View.VISIBLE;
        titleBarConfig.giftVisibility = View.VISIBLE;
        titleBarConfig.createGroupVisibility = View.VISIBLE;
        titleBarConfig.backVisibility = 3;
        titleBarConfig.pullRefreshEnable = false;
        titleBarConfig.searchVisibility = View.VISIBLE;
        updateItem(titleBarConfig);
    }
}
