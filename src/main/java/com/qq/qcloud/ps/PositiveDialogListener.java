/*
 * After the user accepts switching photo sync off, closes the confirm dialog first and then tells
 * the settings activity to turn sync off through onPsDisabled.
 */
package com.qq.qcloud.ps;

import android.content.DialogInterface;

/**
 * The user confirmed switching the photo sync off.
 */
class PositiveDialogListener implements DialogInterface.OnClickListener {

    private final PSSettingActivity activity;

    PositiveDialogListener(PSSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.onPsDisabled();
    }
}
