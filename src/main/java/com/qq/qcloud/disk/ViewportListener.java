package com.qq.qcloud.disk;

import com.qq.qcloud.disk.ui.ViewportMetrics;

/** The browser's content moved on the screen: the title animation is told (8449). */
class ViewportListener implements ViewportMetrics.Listener {
    private final RemoteActivity activity;

    ViewportListener(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewportChanged() {
        activity.uiHandler.sendEmptyMessage(8449);
    }
}
