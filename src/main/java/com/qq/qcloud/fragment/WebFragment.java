/*
 * Fragment whose whole view is a ProtectedWebView built in each onCreateView, destroying any
 * earlier instance first. onPause and onResume are passed on to the web view, and onDestroy hides
 * it, removes it from the view group returned by getWebContainer, destroys it and clears the
 * field.
 */
package com.qq.qcloud.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.widget.ProtectedWebView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

@SuppressLint("SetJavaScriptEnabled")
public class WebFragment extends BaseFragment {



    public WebFragment() {

    }


    public WebView webView;


    /**
     * Applies wide-viewport, overview, JavaScript, DOM storage and pinch-zoom settings to the
     * current webView, so it must run after onCreateView has created it.
     */
    public void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
    }

    public ViewGroup getWebContainer() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // WebView加载web资源
        if (this.webView != null) {
            // A view created again gets a new web view, so the old one is destroyed first.
            this.webView.destroy();
        }

        this.webView = new ProtectedWebView(getActivity());
        this.webView.setHorizontalScrollBarEnabled(false);

        // 解决addJavascriptInterface 远程代码执行安全漏洞
        this.webView.removeJavascriptInterface("searchBoxJavaBridge_");

        return webView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.setVisibility(View.GONE);
        getWebContainer().removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

}
