/*
 * Receives the alarm broadcast scheduled by StatisticsDailyReport and runs the daily statistics
 * report.
 */
package com.qq.qcloud.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qq.qcloud.AppContext;

/**
 * 定时调用上报
 */
public class DailyReportReceiver extends BroadcastReceiver
{
    public static final String ACTION = "com.qq.qcloud.Intent.ACTION_DAILY_REPORT";
    private static final String TAG = "DailyReportReceiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Ignores intents with any other action, and calls triggerDailyReport directly, without
        // the three-hour limit.
        if (ACTION.equals(intent.getAction()))
        {
            DailyReportHelper.triggerDailyReport(AppContext.getInstance());
        }
    }
}
