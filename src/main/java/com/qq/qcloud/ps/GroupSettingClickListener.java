package com.qq.qcloud.ps;

import android.view.View;

/**
 * The setting button of the group list opens the photo sync settings.
 */
class GroupSettingClickListener implements View.OnClickListener {

    private final PSGroupListActivity activity;

    GroupSettingClickListener(PSGroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openPsSetting();
    }
}
