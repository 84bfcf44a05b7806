package com.qq.qcloud.ps;

import com.qq.qcloud.ps.core.SyncStateListener;

/**
 * The sync state is known: the loading bar goes (message 3).
 */
class PsInitCallback implements SyncStateListener {

    private final PSSettingActivity activity;

    PsInitCallback(PSSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSyncStateChanged(boolean enabled) {
        activity.handler.sendEmptyMessage(3);
    }
}
