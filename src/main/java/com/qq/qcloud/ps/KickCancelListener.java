package com.qq.qcloud.ps;

import android.content.DialogInterface;

/**
 * The user declined the mobile network: the switch goes back off.
 */
class KickCancelListener implements DialogInterface.OnClickListener {

    private final PSSettingActivity activity;

    KickCancelListener(PSSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.useNetworkCheckBox.setChecked(false);
    }
}
