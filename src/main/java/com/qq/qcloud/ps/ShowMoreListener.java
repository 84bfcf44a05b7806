/*
 * Tapping the "more" row switches the settings screen to its full device list, then empties the
 * shown list and rebuilds it, in that order.
 */
package com.qq.qcloud.ps;

import android.view.View;

/**
 * The "more" row shows the whole device list.
 */
class ShowMoreListener implements View.OnClickListener {

    private final PSSettingActivity activity;

    ShowMoreListener(PSSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.enableShowAll();
        activity.clearList();
        activity.refreshList();
    }
}
