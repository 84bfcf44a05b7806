package com.qq.qcloud.ps;

import android.content.DialogInterface;

/**
 * The user backed out of the mobile network question: the switch goes back off.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {

    private final PSSettingActivity activity;

    DialogCancelListener(PSSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.useNetworkCheckBox.setChecked(false);
    }
}
