/*
 * Shows the bundled help page from the app's assets in a WebView with JavaScript turned off. The
 * window has no title bar and is forced out of full-screen mode.
 */
package com.qq.qcloud.pref;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;

public class QQDiskHelpActivity extends BaseActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because window features cannot be requested once
        // content exists.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.activity_help);

        WebView webview = (WebView) findViewById(R.id.webview_help);
        webview.getSettings().setJavaScriptEnabled(false);
        webview.loadUrl("file:///android_asset/www/help.html");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
