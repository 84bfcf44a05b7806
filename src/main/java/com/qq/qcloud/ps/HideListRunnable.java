package com.qq.qcloud.ps;

import android.view.View;

/**
 * Hides the device list once its slide-out is over.
 */
class HideListRunnable implements Runnable {

    private final PSSettingActivity activity;

    HideListRunnable(PSSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollParent.setVisibility(View.GONE);
    }
}
