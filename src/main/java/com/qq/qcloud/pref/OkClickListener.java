/*
 * The OK button only closes the check-in error dialog it is given, leaving the screen and its
 * state as they were.
 */
package com.qq.qcloud.pref;

import android.content.DialogInterface;

/**
 * Closes the check-in's error dialog.
 */
class OkClickListener implements DialogInterface.OnClickListener {

    private final CheckInActivity activity;

    OkClickListener(CheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
