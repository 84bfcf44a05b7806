package com.qq.qcloud.ps;

import android.content.DialogInterface;

/**
 * The user agreed to use the mobile network: photos go up on it too.
 */
class KickConfirmListener implements DialogInterface.OnClickListener {

    private final PSSettingActivity activity;

    KickConfirmListener(PSSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.saveNetworkOption(4);
    }
}
