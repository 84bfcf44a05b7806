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

    /** Reports the id a page's row count is kept under (VelneliaApplication.getRowCount); -1 is none. */
    public void reportRowCount(int rowCountId) {
        report(rowCountId);
    }
}
