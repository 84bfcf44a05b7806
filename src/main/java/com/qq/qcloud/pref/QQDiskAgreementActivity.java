/*
 * Shows the user agreement from a bundled asset page in a WebView with JavaScript off, in a
 * title-less window with the lock disabled. The ok and cancel buttons are wired to TaskListener
 * and AutoRefreshManager.
 */
package com.qq.qcloud.pref;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;

/**
 * 用户协议
 */
public class QQDiskAgreementActivity extends BaseActivity {
	public static String AGREED_KEY = "agreed_agreement";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		disableLock();

		// Android requires window features to be requested before setContentView and throws
		// otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_agreement);

		WebView agreementView = (WebView) findViewById(R.id.webview_agreement);
		WebSettings webSettings = agreementView.getSettings();
		webSettings.setJavaScriptEnabled(false);
		agreementView.loadUrl("file:///android_asset/www/agreement.htm");

		Button ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new TaskListener(
				this));

		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new AutoRefreshManager(
				this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first back press, not an auto-repeat, sets result code 8 and finishes.
		// super.onKeyDown is never called, and false is returned for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			setResult(8);
			finish();
		}

		return false;
	}

}
