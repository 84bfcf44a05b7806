/*
 * Schedules a repeating wake-up alarm that broadcasts DailyReportReceiver.ACTION once a day to
 * start the daily statistics report. setAlarm picks a first trigger time at random between 22:30
 * and 23:50 of the current day and repeats it every AlarmManager.INTERVAL_DAY.
 */
package com.qq.qcloud.statistics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.qq.qcloud.AppContext;

import java.util.Calendar;

import org.slf4j.LoggerFactory;

/**
 * 上报频繁调用不精确计数的场景，设置闹钟在后台进行统计上报
 */
public class StatisticsDailyReport
{
    private static final String TAG = "StatisticsDailyReport";

    private AppContext mQQDiskApplication;

    public StatisticsDailyReport(AppContext appContext)
    {
        mQQDiskApplication = appContext;
    }

    public void setAlarm()
    {
        LoggerFactory.getLogger(TAG).debug("setAlarm for daily report.");

        AlarmManager alarm = (AlarmManager) mQQDiskApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
        // 一天进行一次上报，具体时间随机
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, getTriggerTime(), AlarmManager.INTERVAL_DAY, getDailyPendingIntent());
    }

    private PendingIntent getDailyPendingIntent()
    {
        Intent intent = new Intent();
        intent.setAction(DailyReportReceiver.ACTION);
        // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier matching PendingIntent, so
        // calling setAlarm again replaces the previous schedule instead of adding another.
        return PendingIntent.getBroadcast(mQQDiskApplication.getAppContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * 获取当天22:30到23:50之间的随机时间进行事件触发
     */
    private long getTriggerTime()
    {
        long now = System.currentTimeMillis();
        
        Calendar calendarfrom = Calendar.getInstance();
        calendarfrom.setTimeInMillis(now);
        calendarfrom.set(Calendar.HOUR_OF_DAY, 22);
        calendarfrom.set(Calendar.MINUTE, 30);
        calendarfrom.set(Calendar.SECOND, 0);
        // Only hour, minute and second are set, so the milliseconds of now carry into both bounds
        // and cancel out in their difference.
        long from = calendarfrom.getTimeInMillis();
        
        Calendar calendarTo = Calendar.getInstance();
        calendarTo.setTimeInMillis(now);
        calendarTo.set(Calendar.HOUR_OF_DAY, 23);
        calendarTo.set(Calendar.MINUTE, 50);
        calendarTo.set(Calendar.SECOND, 0);
        long to = calendarTo.getTimeInMillis();

        // to - from is 80 minutes, 4,800,000 ms; a Math.random() of 0.5 gives 2,400,000 ms after
        // 22:30, i.e. 23:10. If this runs after 23:50, the time is already past and AlarmManager
        // fires the alarm at once.
        long time = (long) ((to - from) * Math.random() + from);

        LoggerFactory.getLogger(TAG).debug("trigger time is " + time);
        return time;
    }


}
