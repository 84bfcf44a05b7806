package com.qq.qcloud.stat;

import com.qq.qcloud.report.ReportManager;

/**
 * One statistics event: an event name ending in its numeric action id (as in "velnelia.pim.8002"),
 * a result code, when it happened and a detail text. report counts the action with its result code
 * into the local report store.
 */
public class StatReport {
    public String eventId;
    public int resultCode;
    public long timestamp;
    public String detail;

    public static StatReport obtain() {
        return new StatReport();
    }

    public static void report(StatReport report) {
        if (report == null || report.eventId == null) {
            return;
        }
        int actionId;
        try {
            actionId = Integer.parseInt(report.eventId.substring(report.eventId.lastIndexOf('.') + 1));
        } catch (NumberFormatException e) {
            return;
        }
        ReportManager.getInstance().reportItem(actionId, report.resultCode, 0);
    }
}
