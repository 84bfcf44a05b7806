package com.qq.qcloud;

import android.content.DialogInterface;

/**
 * The user cancelled the sign-in dialog: the login button works again.
 */
class LoginCancelListener implements DialogInterface.OnCancelListener {
    private final LoginActivity activity;

    LoginCancelListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        LoginActivity.resetLoginInProgress(activity);
    }
}
