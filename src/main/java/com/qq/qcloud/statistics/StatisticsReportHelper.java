package com.qq.qcloud.statistics;

import android.content.Context;

import com.qq.qcloud.report.ReportDispatcher;

/**
 * The older screens' statistics entry point. Each insert records its operation code with the
 * app's action reporter, as the current statistics classes do; the other fields stay with the
 * caller.
 */
public class StatisticsReportHelper {

    private static StatisticsReportHelper instance;

    public static synchronized StatisticsReportHelper getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsReportHelper();
        }
        return instance;
    }

    public void insertStatistics(int op, int rst) {
        ReportDispatcher.reportById(op);
    }

    public void insertStatistics(int op, int subop, int rst) {
        ReportDispatcher.reportById(op);
    }

    public void insertStatistics(int op, int subop, int rst, int serviceId) {
        ReportDispatcher.reportById(op);
    }

    public void insertStatistics(int op, int subop, int rst, long fileSize, int speed, String fileName) {
        ReportDispatcher.reportById(op);
    }

    public void insertStatistics(int op, int subop, int rst, String environment, String info) {
        ReportDispatcher.reportById(op);
    }

    /** Reports are handed on as they come, so there is no timer to start. */
    public void startStatisticsReportTimer() {
    }
}
