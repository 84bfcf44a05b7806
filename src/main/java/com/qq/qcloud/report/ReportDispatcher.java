/*
 * Forwards action IDs to ReportManager and drops negative ones.
 */
package com.qq.qcloud.report;

import android.annotation.SuppressLint;

public class ReportDispatcher {

    /**
     * @param actionId 行为 ID，小于 0 时不上报
     */
    @SuppressLint("NewApi")
    public static void reportById(int actionId) {
        // actionId is an int, so <= -1 means any negative value; 0 is still reported.
        if (actionId <= -1) {
            return;
        }
        // 上报行为 ID
        ReportManager.getInstance().reportAction(actionId);
    }

    public static void report(int actionId) {
        reportById(actionId);
    }
}
