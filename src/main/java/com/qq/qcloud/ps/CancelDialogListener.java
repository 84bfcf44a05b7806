package com.qq.qcloud.ps;

import android.content.DialogInterface;

/**
 * The user backed out of switching the photo sync off: the switch goes back on.
 */
class CancelDialogListener implements DialogInterface.OnCancelListener {

    private final PSSettingActivity activity;

    CancelDialogListener(PSSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.psCheckBox.setChecked(true);
    }
}
