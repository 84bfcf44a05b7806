package com.qq.qcloud.office;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseWebViewActivity;
import com.qq.qcloud.login.LoginActivity;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLEncoder;
import java.util.Map;

import app.openin.OpenInHelper;
import app.provider.UserActivityTracker;

public class AuthActivity extends BaseWebViewActivity {

    public static String authorizeUrl = "https://www.cloudapp.example/mobile/office/authorize.html";
    public static String tokenUrl = "https://user.cloudapp.example/wopi/oauth2/token";
    /**
     * Intent extra keys: the first carries the incoming query string and the second the reply.
     */
    public static String authorizeParamsKey = "AuthorizeUrlQueryParams";
    public static String responseParamsKey = "ResonponseUrlQueryParams";
    public static String clientIdKey = "client_id";
    public static String appKey = "app";

    /**
     * Null when parsing fails, in which case onCreate finishes before any page loads.
     */
    public Map<String, String> authParams;
    public ViewGroup webContent;

    /**
     *从Intent中解析授权页面url参数
     */
    public final void parseAuthParams()
    {
        Intent intent = getIntent();
        try {
            String param = intent.getStringExtra(authorizeParamsKey);
            // Any exception from reading the extra or parsing it leaves authParams null.
            this.authParams = OpenInHelper.parseQueryMap(param);
        } catch (Exception e) {
            authParams = null;
            LogUtils.logErrorThrowable("AuthActivity", "initdata error ", e);
        }
    }

    public final void initWebView6()
    {
        initWebView();
        webContent  = (ViewGroup)findViewById(R.id.web_content);
        // The web view is attached inside web_content, the container that getWebContainer returns.
        webContent.addView(webView);

        WebViewClient wvc = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                // Returning true stops the web view from loading an intercepted URL; any other URL
                // loads normally.
                if (shouldInterceptUrl(view, url)) {
                    return true;
                }
                return false;
            }


        };
        webView.setWebViewClient(wvc);
        webView.setWebChromeClient(new WebChromeClient());
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        findViewById(R.id.bottomBar).setVisibility(View.GONE);
    }

    public void loadAuthorizePage()
    {
        // The uin is used as the name only when encoding the nickname throws.
        String name = String.valueOf(VelneliaApplication.getInstance().getUin());
        try{
            name = URLEncoder.encode(VelneliaApplication.getInstance().getNickName(), "utf-8");
        }catch (Exception e)
        {
            LogUtils.logErrorThrowable("AuthActivity","nickname encode error",e);
        }
        // With app "docx", client id "c1" and name "Ann", this gives
        // authorizeUrl?file_type=docx&client_id=c1&nick_name=Ann. The authParams values are
        // inserted without encoding.
        String url = authorizeUrl
                + "?file_type=" + authParams.get(appKey)
                + "&client_id="+authParams.get(clientIdKey)
                + "&nick_name="+name;
        webView.loadUrl(url);
    }

    public final void finishWithCode(String code)
    {
        Intent intent = new Intent();
        // A code of "abc" becomes "code=abc&tk=" followed by the encoded token URL.
        code = "code="+code+"&tk="+ URLEncoder.encode(tokenUrl);

        intent.putExtra(responseParamsKey, code);
        setResult(RESULT_OK, intent);
        finish();
   }

    public void startLoginActivity()
    {
        Intent intent = new Intent(this, LoginActivity.class);
        // Request code 1025 ties the login result to the matching case in onActivityResult.
        startActivityForResult(intent, 1025);
    }
    /**
     *  拦截以特定前缀开头的url，取出其中的code并结束授权
     * @param url
     * @return 是否已拦截
     */
    public boolean shouldInterceptUrl(WebView view, String url) {
        if (url == null) {
            return false;
        }
        boolean contains = false;
        // A matching URL is consumed even when nothing follows the prefix. In that case a failure
        // bubble is shown and the screen stays open.
        if (url.startsWith("cloudapp://office/token?code=")) {
            url = url.replace("cloudapp://office/token?code=","");
            if (TextUtils.isEmpty(url)) {
                showBubble(R.string.office_login_auth_fail);
            } else {
                finishWithCode(url);
            }
            contains = true;
        }

        return contains;
    }

    public void initTitleBar()
    {
        setTitleText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logDebug("AuthActivity", "requestCode=" + requestCode + ", resultCode=" + resultCode);
        switch (requestCode)
        {
            case 1025: {
                if (resultCode == RESULT_OK) {
                    // After a successful login the authorize page is loaded; any other result
                    // closes the screen.
                    loadAuthorizePage();
                }else {
                    this.finish();
                }
                break;
            }
            default: {
                break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        parseAuthParams();
        if(authParams == null) {
            finish();
            return;
        }
        initTitleBar();

        initWebView6();
        // Cookies are synced and settings applied before any page is loaded below.
        syncCookies();
        initWebSettings(webView);

        if (VelneliaApplication.getInstance().isLoggedIn()) {
            loadAuthorizePage();
        } else {
            startLoginActivity();
        }
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }


    @Override
    public ViewGroup getWebContainer() {
        // Null until initWebView6 has run.
        return webContent;
    }
}
