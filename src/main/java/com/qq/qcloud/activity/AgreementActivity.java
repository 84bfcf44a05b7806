/*
 * Shows a local agreement page from the app's assets in a web view and returns RESULT_OK to the
 * starting activity when the OK button is pressed.
 */
package com.qq.qcloud.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;

public class AgreementActivity extends BaseWebViewActivity {

	private ViewGroup container;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		setActivityWithoutLock();
        // webView is set up by initWebView, so this call has to come before the settings, attach
        // and load steps below that use it.
        initWebView();
		hideLeftAndRightBtn();
		setTitleText(R.string.act_agreement_title);
		container = (ViewGroup) findViewById(R.id.webview_container);
		initWebSettings(webView);
		container.addView(webView);
		// JavaScript is switched off after initWebSettings, so this setting holds whatever that
		// call set.
		webView.getSettings().setJavaScriptEnabled(false);
		webView.loadUrl("file:///android_asset/www/reg_agreement.htm");
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// RESULT_OK marks acceptance; leaving by the back key gives the default canceled
				// result instead.
				setResult(RESULT_OK);
				finish();
			}
		});
	}
	@Override
	public ViewGroup getWebContainer() {
		return container;
	}
}
