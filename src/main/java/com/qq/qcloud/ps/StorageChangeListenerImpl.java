package com.qq.qcloud.ps;

import com.qq.qcloud.ps.core.PsServiceListener;

/**
 * The counts of photos being sent and failed changed: the progress window shows them (message 6).
 */
class StorageChangeListenerImpl implements PsServiceListener {

    private final PSListActivity activity;

    StorageChangeListenerImpl(PSListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceStateChanged(int uploadingCount, int failedCount) {
        activity.sendProgressMessage(uploadingCount, failedCount);
    }
}
