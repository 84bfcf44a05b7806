/*
 * Tapping logout only shows the settings screen's managed dialog 2; nothing is signed out until
 * the user answers it.
 */
package com.qq.qcloud.pref;

import android.view.View;

/**
 * The logout button asks first (dialog 2).
 */
class LogoutClickListener implements View.OnClickListener {

    private final MainSettings activity;

    LogoutClickListener(MainSettings activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDialog(2);
    }
}
