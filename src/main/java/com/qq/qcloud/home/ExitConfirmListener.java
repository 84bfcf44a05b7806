/*
 * Dialog listener that passes the confirmation to HomeActivity.exitProcess, ignoring which button
 * index it receives.
 */
package com.qq.qcloud.home;

import android.content.DialogInterface;

/**
 * The user confirmed leaving the app: it exits.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
    private final HomeActivity activity;

    ExitConfirmListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.exitProcess();
    }
}
