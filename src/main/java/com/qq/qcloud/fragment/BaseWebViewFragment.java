/*
 * Hosts a ProtectedWebView as the fragment's entire view and forwards pause, resume and destroy
 * lifecycle events to it. A fresh web view is built on each onCreateView, and the webView field is
 * set to null in onDestroy. configWebView applies the page settings: wide viewport, overview mode,
 * JavaScript on and zoom off.
 */
package com.qq.qcloud.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import com.qq.qcloud.core.WebViewUtils;
import com.qq.qcloud.widget.ProtectedWebView;

public class BaseWebViewFragment extends BaseFragment {

  public WebView webView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view recreated on the same fragment instance destroys the previous web view before it is
    // replaced.
    if (webView != null) {
      webView.destroy();
    }
    webView = new ProtectedWebView(getActivity());
    webView.setHorizontalScrollBarEnabled(false);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      // removeJavascriptInterface exists only from Honeycomb on, so the named interface is removed
      // only on those releases.
      webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }
    return webView;
  }

  @Override
  public void onPause() {
    super.onPause();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      webView.onPause();
    } else {
      // Below Honeycomb the method is reached by name through WebViewUtils instead of a direct
      // call.
      WebViewUtils.callMethod(webView, "onPause");
    }

  }

  @Override
  public void onResume() {
    super.onResume();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      webView.onResume();
    } else {
      WebViewUtils.callMethod(webView, "onResume");
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Hiding the view and removing its children before destroy lets the view be torn down
    // detached. Nulling the field makes a later onCreateView skip its destroy step.
    webView.setVisibility(View.GONE);
    webView.removeAllViews();
    webView.destroy();
    webView = null;
  }

  protected void configWebView() {
    initWebSettings();
  }

  /** The view group the web view sits in, null while it sits in none. */
  protected ViewGroup getWebViewParent() {
    return webView == null ? null : (ViewGroup) webView.getParent();
  }

  protected void initWebSettings() {
    WebSettings settings = webView.getSettings();
    // 适应分辨率
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    // 适应javascript
    settings.setJavaScriptEnabled(true);
    // 禁用缩放
    settings.setSupportZoom(false);
  }

}
