/*
 * Hosts a browser view inside the activity_web_view layout and loads the page named by the "url"
 * intent extra. onCreate first calls setupWebView, which attaches the view to the web_content
 * container and wires the page-finished callback. It then applies settings, syncs cookies and
 * loads the page. Without a URL it stops before those steps and the view stays blank.
 * refreshNavButtons enables or greys out the back and forward buttons after each navigation click
 * and each finished page, and the back key sets RESULT_OK before closing.
 */
package com.qq.qcloud.qboss.webview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseWebViewActivity;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.provider.UserActivityTracker;

public class QbossWebViewActivity extends BaseWebViewActivity {
	public String url;
	public boolean pageLoading = false;
	public ViewGroup webContainer;
	public ImageButton backButton;
	public ImageButton forwardButton;

	@Override
	public ViewGroup getWebContainer() {
		return webContainer;
	}

	public final void setupWebView() {
		initWebView();
		webContainer = (ViewGroup)findViewById(R.id.web_content);
		webContainer.addView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the view load every link in place, so in-page navigation
				// builds the history that the back and forward buttons read.
				return false;
			}


			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pageLoading = false;
				// The callback can arrive after the activity has started closing, so it only logs
				// then instead of touching the buttons.
				if (isFinishing() || webView == null) {
					LogUtils.logWarn("QbossWebViewActivity", "webview do onPageFinished while activity is destory!");
					return;
				}
				refreshNavButtons();
			}	
		});    	
		webView.setWebChromeClient(new WebChromeClient());
		backButton = (ImageButton)findViewById(R.id.web_backward);
		forwardButton = (ImageButton)findViewById(R.id.web_forward);
		// Runs once here so the buttons start greyed out before the first page has finished.
		refreshNavButtons();
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		
	}

	public final void refreshNavButtons() {    	
		if (webView.canGoBack()){     		
			backButton.setBackgroundResource(R.drawable.ico_brawser_backwards);
			backButton.setClickable(true);
		} else {   			
			backButton.setBackgroundResource(R.drawable.ico_brawser_backwards_d);
			backButton.setClickable(false);
		}
		if (webView.canGoForward()) { 
			forwardButton.setBackgroundResource(R.drawable.ico_brawser_forwards );
			forwardButton.setClickable(true);
		} else {  			
			forwardButton.setBackgroundResource(R.drawable.ico_brawser_forwards_d);
			forwardButton.setClickable(false);
		}
	}

	@Override
	public void onUserInteraction() {
		UserActivityTracker.flushLog();
		super.onUserInteraction();
	}


	@Override
	public void onBackPressed() {
		onBackBtnClick();
		super.onBackPressed();
	}

	@Override
	public boolean onBackBtnClick() {
		setResult(RESULT_OK);
		return super.onBackBtnClick();
	}

	public void onClickWebBackward(View view) {
		webView.goBack();
		refreshNavButtons();
	}

	public void onClickWebFroward(View view) {
		webView.goForward();
		refreshNavButtons();
	}

	public void onClickWebRefresh(View view) {
		// No button refresh here: onPageFinished refreshes them when the reload completes.
		webView.reload();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewNoTitle(R.layout.activity_web_view);

		setupWebView();
		url = getIntent().getStringExtra("url");
		if (url == null) {
			return;
		}
		initWebSettings(webView);
		syncCookies();
		webView.loadUrl(url);
	}
}
