package com.qq.qcloud.ps;

import java.util.TimerTask;

/**
 * Each tick of the progress timer posts the current progress.
 */
class RefreshProgressTimerTask extends TimerTask {

    private final PSListActivity activity;

    RefreshProgressTimerTask(PSListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sendProgressMessage(-1, -1);
    }
}
