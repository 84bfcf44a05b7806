/*
 * Passes an on/off flag to ReportManager's login report item; disable sends false.
 */
package com.qq.qcloud.report;

public class ReportSwitch {

    public static void disable() {
        setEnabled(false);
    }

    public static void setEnabled(final boolean enabled) {
        ReportManager.getInstance().insertLoginReportItem(enabled);
    }
}
