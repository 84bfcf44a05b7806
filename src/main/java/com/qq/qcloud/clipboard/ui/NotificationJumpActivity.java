/*
 * A pass-through activity that finishes as soon as it is created. If no user is logged in, it
 * first starts the root activity.
 */
package com.qq.qcloud.clipboard.ui;

import android.content.Intent;
import android.os.Bundle;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.activity.VelneliaRootActivity;
import com.qq.qcloud.wt.login.LoginManager;

public class NotificationJumpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableLock();
        boolean needLaunch = !LoginManager.getInstance().isLoggedIn();
        if (needLaunch) {
            Intent launchIntent = new Intent(this, VelneliaRootActivity.class);
            // NEW_TASK together with CLEAR_TOP brings the root activity forward and removes any
            // activities stacked above it.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launchIntent);
        }
        // Runs on both branches, so this screen never stays on the back stack.
        finish();
    }
}
