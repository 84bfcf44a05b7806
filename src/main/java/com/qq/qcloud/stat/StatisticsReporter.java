package com.qq.qcloud.stat;

import com.qq.qcloud.report.ReportDispatcher;

/**
 * The shared reporter of user actions; see ReportDispatcher.
 */
public class StatisticsReporter {

    private static final StatisticsReporter INSTANCE = new StatisticsReporter();

    public static StatisticsReporter getInstance() {
        return INSTANCE;
    }

    public void report(int actionId) {
        ReportDispatcher.reportById(actionId);
    }
}
