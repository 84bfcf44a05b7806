/*
 * Shows a notice after an account is closed. The finish button, the title back button and the
 * system back key all call exitPage. exitPage jumps to the root activity with no transition
 * animation, so none of them simply pops this screen.
 */
package com.qq.qcloud.activity.setting;

import android.os.Bundle;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;

import app.provider.UserActivityTracker;

public final class CloseAccountNoticeActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityWithoutLock();
        setContentView(R.layout.activity_close_account_notice);
        setTitleText(R.string.close_account_title);
        findViewById(R.id.finish).setOnClickListener(this);
    }


    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    @Override
    public boolean onBackBtnClick() {
        // Returns true, so the base class does no further back handling of its own.
        exitPage();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.finish) {
            exitPage();
        }
    }

    public void exitPage() {
        getApp().jumpToRootActivity(this, null);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }
}
