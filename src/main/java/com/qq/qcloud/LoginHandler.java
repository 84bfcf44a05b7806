/*
 * Runs on the main thread. It closes the progress for every message, clears the in-progress flag
 * for each known outcome, then takes the matching step.
 */
package com.qq.qcloud;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows on the login screen how a sign-in request went, as LoginActionListener reports it: signed
 * in, a verify code is asked for, or refused.
 */
class LoginHandler extends Handler {
    static final int MSG_LOGIN_SUCCEEDED = 1;
    static final int MSG_VERIFY = 2;
    static final int MSG_LOGIN_FAILED = 3;

    private final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissProgress();
        switch (msg.what) {
            case MSG_LOGIN_SUCCEEDED:
                LoginActivity.resetLoginInProgress(activity);
                activity.onLoginSucceeded();
                break;
            case MSG_VERIFY:
                LoginActivity.resetLoginInProgress(activity);
                LoginActivity.startVerify(activity);
                break;
            case MSG_LOGIN_FAILED:
                LoginActivity.resetLoginInProgress(activity);
                LoginActivity.showLoginForm(activity);
                // The form is shown again before the tip, so the tip appears over the restored
                // fields at the screen's offset.
                activity.tipDialog.setText(R.string.login_failed_toast).showAt(0, activity.dialogOffsetPx);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
