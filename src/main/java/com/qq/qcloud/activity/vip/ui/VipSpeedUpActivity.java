/*
 * Shows a fixed capacity-purchase web page inside the shared web-view screen, with its own title
 * string and the bottom bar hidden. Callers build the launching intent with createIntent, which
 * stores the page address under the "url" extra, and start sends that intent with
 * startActivityForResult. Leaving the screen triggers a user-info query from onDestroy.
 */
package com.qq.qcloud.activity.vip.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.WebViewActivity;
import app.action.ServiceActions;
import com.qq.qcloud.utils.Logger;

public class VipSpeedUpActivity extends WebViewActivity {

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitleBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceActions.queryUserInfo(null, false);
    }
    
    protected void setupTitleBar() {
        setTitleText(R.string.vip_speedup_title);
        View bottom = findViewById(R.id.bottomBar);
        // The layout must contain a view with id bottomBar; if findViewById returns null, this
        // call throws NullPointerException.
        bottom.setVisibility(View.GONE);
    }
    
    public static void start(Activity activity, int requestCode) {
        Intent intent = createIntent(activity);
        activity.startActivityForResult(intent, requestCode);
    }
    
    public static Intent createIntent(Activity activity) {
        // Without an activity the application context is used
        Intent intent = new Intent();
        VelneliaApplication app = VelneliaApplication.getInstance();
        if (activity != null) {
            intent.setClass(activity, VipSpeedUpActivity.class);
        } else {
            intent.setClass(app, VipSpeedUpActivity.class);
        }
        String fullUrl = "http://h5.storage.example/capacity_purchase?mode=flow";
        Logger.info("VipSpeedUpActivity", "URL: " + fullUrl);
        intent.putExtra("url", fullUrl);
        return intent;
    }

    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only request code 0 is handled, and only by logging; results for any other code are
            // ignored.
            case 0:
                Logger.debug("VipSpeedUpActivity", "resultCode = " + resultCode);
                break;
        }
    }
}
