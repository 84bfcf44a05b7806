/*
 * Shows the bundled help page how.html from the app assets in a WebView with JavaScript turned
 * off, and closes when the close button is tapped.
 */
package com.qq.qcloud.share2qq;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;

public class ShowHelpeActivity extends BaseActivity implements View.OnClickListener{
    private View closeButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share2qq_showhelp);
        closeButton = findViewById(R.id.share2qq_close);
        closeButton.setOnClickListener(this);
        WebView mWebView;
        mWebView = (WebView)findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.loadUrl("file:///android_asset/www/how.html");
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener, so any click finishes the
        // activity.
        finish();
    }
}
