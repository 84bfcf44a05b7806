package com.qq.qcloud.ps;

import android.content.DialogInterface;

/**
 * The user kept the photo sync on: the switch goes back on.
 */
class NegativeDialogListener implements DialogInterface.OnClickListener {

    private final PSSettingActivity activity;

    NegativeDialogListener(PSSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.psCheckBox.setChecked(true);
    }
}
