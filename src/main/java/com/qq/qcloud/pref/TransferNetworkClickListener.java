package com.qq.qcloud.pref;

import android.view.View;

/**
 * Opens the choice of the networks transfers may use (dialog 4).
 */
class TransferNetworkClickListener implements View.OnClickListener {

    private final QDiskPrefActivity activity;

    TransferNetworkClickListener(QDiskPrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDialog(4);
    }
}
