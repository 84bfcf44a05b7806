package com.qq.qcloud.frw;

import com.qq.qcloud.utils.PageStatistics;

/**
 * Runs off the UI thread when the main frame pauses: the tab shown is kept, so the next start
 * opens it again (onCreate reads it back).
 */
class PauseTask implements Runnable {
    private final MainFrameActivity activity;

    PauseTask(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PageStatistics.recordTab(activity.currentTab);
    }
}
