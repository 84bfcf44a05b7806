package com.qq.qcloud.stat;

import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.report.ReportManager;

/**
 * Counts user actions into the local report store (ReportManager), which sends them with the
 * next report.
 */
public class StatReporter {

    /**
     * The page being shown, -1 when none; a page report without its own page uses it.
     */
    private static volatile int currentPage = -1;

    public static void setCurrentPage(int page) {
        currentPage = page;
    }

    public static void report(int actionId) {
        ReportDispatcher.reportById(actionId);
    }

    /**
     * An action on a page: the page goes in as the sub action.
     */
    public static void report(int page, int actionId) {
        ReportManager.getInstance().reportItem(actionId, page, 0);
    }
}
