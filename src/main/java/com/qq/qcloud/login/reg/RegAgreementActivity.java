/*
 * Shows one of two bundled agreement pages from the app's assets in a WebView with JavaScript
 * turned off. The "web_page_start_from" extra picks the page: 0 for registration and 1 for login.
 * Any other value, including the default -1, loads nothing. Pressing back closes the screen.
 */
package com.qq.qcloud.login.reg;

import android.os.Bundle;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.tencent.smtt.sdk.WebView;

public class RegAgreementActivity extends BaseFragmentActivity{

	private int startFrom = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityWithoutLock();
		setContentView(R.layout.activity_agreement2);
		initTitle();
		WebView mWebView = (WebView) findViewById(R.id.webview_agreement);
		mWebView.getSettings().setJavaScriptEnabled(false);
		startFrom = getIntent().getIntExtra("web_page_start_from", -1);
		if(startFrom == 0){
			mWebView.loadUrl("file:///android_asset/www/reg_agreement.htm");
		}else if(startFrom == 1){
			mWebView.loadUrl("file:///android_asset/www/login_agreement.html");
		}
	}
	
	
	protected void initTitle() {
		setTitleText(R.string.act_agreement_title);
	}

	@Override
	public boolean onBackBtnClick() {
		finish();
		return true;
	}

}
