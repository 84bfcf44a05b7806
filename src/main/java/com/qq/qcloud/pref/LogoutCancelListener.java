package com.qq.qcloud.pref;

import android.content.DialogInterface;

/**
 * The user backed out of the logout question: the account stays signed in.
 */
class LogoutCancelListener implements DialogInterface.OnCancelListener {

    private final MainSettings activity;

    LogoutCancelListener(MainSettings activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.removeDialog(2);
    }
}
