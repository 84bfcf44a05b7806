package com.qq.qcloud.activity.detail;

import com.qq.qcloud.stat.StatReporter;

/** Reports a video played to its end, under the screen's play action (page 2, action 31153). */
final class PlayStatReportTask implements Runnable {

    private final ViewVideoOfflineActivity activity;

    PlayStatReportTask(ViewVideoOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        StatReporter.report(2, 31153);
    }
}
