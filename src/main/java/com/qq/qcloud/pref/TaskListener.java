package com.qq.qcloud.pref;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * OK button of the user agreement: records the agreement under AGREED_KEY and closes the screen
 * with RESULT_OK.
 */
public class TaskListener implements View.OnClickListener {
    private final QQDiskAgreementActivity activity;

    public TaskListener(QQDiskAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(QQDiskAgreementActivity.AGREED_KEY, true).commit();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
