package com.qq.qcloud.pref;

import android.content.DialogInterface;

import com.qq.qcloud.AppContext;

/**
 * The user confirmed the logout: the account is signed out and the settings close.
 */
class LogoutConfirmListener implements DialogInterface.OnClickListener {

    private final MainSettings activity;
    private final AppContext app;

    LogoutConfirmListener(MainSettings activity, AppContext app) {
        this.activity = activity;
        this.app = app;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        app.logout(activity);
        activity.finish();
    }
}
