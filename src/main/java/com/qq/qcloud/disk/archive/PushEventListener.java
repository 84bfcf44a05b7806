package com.qq.qcloud.disk.archive;

import com.qq.qcloud.ps.core.PushObserver;

/** Tells the archive list that the phone's power connection changed, so it shows the state again. */
class PushEventListener implements PushObserver {
    /** ArchiveListActivity's message for a change of the power connection. */
    private static final int MSG_POWER_CONNECT_CHANGED = 5;

    private final ArchiveListActivity activity;

    PushEventListener(ArchiveListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPowerConnectChanged(boolean connected) {
        activity.handler.sendEmptyMessage(MSG_POWER_CONNECT_CHANGED);
    }
}
