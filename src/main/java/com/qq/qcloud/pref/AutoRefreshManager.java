package com.qq.qcloud.pref;

import android.app.Activity;
import android.view.View;

/**
 * Cancel button of the user agreement: closes the screen with RESULT_CANCELED.
 */
public class AutoRefreshManager implements View.OnClickListener {
    private final QQDiskAgreementActivity activity;

    public AutoRefreshManager(QQDiskAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
