/*
 * Shows the registration agreement from a bundled asset in a WebView with JavaScript off. It sits
 * inside CustomTitleActivity's title frame: configureWindow supplies the layout, and initViews
 * shows the left title button and sets the title text.
 */
package com.qq.qcloud.pref;

import android.os.Bundle;
import android.webkit.WebView;

import com.qq.qcloud.CustomTitleActivity;
import com.qq.qcloud.R;

public class VelneliaRegAgreementActivity extends CustomTitleActivity {
    public static String regAgreedKey = "reg_agreed_agreement";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webview = (WebView) findViewById(R.id.webview_agreement);
        webview.getSettings().setJavaScriptEnabled(false);
        webview.loadUrl("file:///android_asset/www/agreement.htm");
    }

    @Override
    protected final void initViews() {
        showLeftButton();
        setTitleResource(R.string.act_agreement_title);
    }

    @Override
    protected final void configureWindow() {
        setContentView(R.layout.activity_agreement2);
    }

}
