package com.qq.qcloud.ps;

import com.qq.qcloud.ps.core.SyncStateListener;

/**
 * A change of the sync state rebuilds the device list (message 1).
 */
class SyncListenerImpl implements SyncStateListener {

    private final PSSettingActivity activity;

    SyncListenerImpl(PSSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSyncStateChanged(boolean enabled) {
        activity.handler.sendEmptyMessage(1);
    }
}
