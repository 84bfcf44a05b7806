package com.qq.qcloud.ps;

import android.view.View;

import com.qq.qcloud.ps.core.PSDataCenter;
import com.qq.qcloud.ps.util.DeviceHelper;

/**
 * The reupload button of the progress window: every failed photo is sent again.
 */
class PeriodicRefreshTask implements View.OnClickListener {

    private final PSListActivity activity;

    PeriodicRefreshTask(PSListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        for (long id : PSDataCenter.getInstance().listIds(DeviceHelper.getApp().getAccountId(), PSDataCenter.STATE_FAILED)) {
            activity.reupload(id);
        }
    }
}
