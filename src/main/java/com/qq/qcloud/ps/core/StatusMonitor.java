package com.qq.qcloud.ps.core;

import android.os.Handler;

/**
 * While started, tells the screen's handler (message 1) each time the photos of the photo stream
 * change.
 */
public class StatusMonitor {

    private final Handler handler;

    public StatusMonitor(Handler handler) {
        this.handler = handler;
    }

    public void start() {
        PSDataCenter.getInstance().register(this);
    }

    public void stop() {
        PSDataCenter.getInstance().unregister(this);
    }

    void onDataChanged() {
        handler.sendEmptyMessage(1);
    }
}
