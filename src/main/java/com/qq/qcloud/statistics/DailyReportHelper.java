/*
 * Records the counts of unfinished sync disk and album uploads in the statistics store, starts the
 * statistics report timer, and saves when this happened in shared preferences. triggerDailyReport
 * does the two counts, starts the timer and writes the timestamp, in that order.
 * dailyReportWithLimit reads the same timestamp and calls triggerDailyReport only once at least
 * three hours have passed. Both methods must use the same preference file name and key for the
 * limit to work.
 */
package com.qq.qcloud.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.ps.util.DeviceHelper;
import com.qq.qcloud.ps.core.PhotoBackupManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DailyReportHelper
{
    private static final Logger logger = LoggerFactory.getLogger("DailyReportHelper");

    private static final String TAG = "DailyReportHelper";

    private static final String PREF_LAST_DAILY_REPORT = "PREF_LAST_DAILY_REPORT";
    /**
     * 3 * 60 * 60 * 1000 = 10,800,000 ms, three hours; the product fits in int before it is
     * widened to long.
     */
    private static final long DAILY_REPORT_INTERVAL_LIMIT = 3 * 60 * 60 * 1000;

    public static void triggerDailyReport(AppContext appContext)
    {
        // 上报同步盘剩余任务数
        reportDiskRemainCount(appContext);
        // 上报手机相册文件剩余数量
        reportGallaryRemainCount(appContext);
        // 触发进行上报
        StatisticsReportHelper.getInstance(appContext.getContext()).startStatisticsReportTimer();
        // 最近触发上报时间
        SharedPreferences preferences = appContext.getContext().getSharedPreferences("qqdisk.pref.main", Context.MODE_PRIVATE);
        // commit writes synchronously, so the new timestamp is stored before this method returns
        // and a following dailyReportWithLimit call sees it.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(PREF_LAST_DAILY_REPORT, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * 进行上报触发限制，如果距离上次上报未超过限制时间则上报事件不会被上报
     */
    public static void dailyReportWithLimit(AppContext appContext)
    {
        SharedPreferences preferences = appContext.getContext().getSharedPreferences("qqdisk.pref.main", Context.MODE_PRIVATE);
        // Defaults to 0 when no report has been recorded yet, so the elapsed time is huge and the
        // first call always triggers.
        long lastReportTime = preferences.getLong(PREF_LAST_DAILY_REPORT, 0);
        // Example: last report at 10:00, a call at 12:30 gives 9,000,000 ms and is skipped; a call
        // at 13:00 gives exactly 10,800,000 and passes because the test is >=.
        if (System.currentTimeMillis() - lastReportTime >= DAILY_REPORT_INTERVAL_LIMIT)
        {
            triggerDailyReport(appContext);
        }
    }

    /**
     * 上报同步盘文件未传输完文件数
     */
    private static void reportDiskRemainCount(AppContext appContext)
    {
        int fileCount = appContext.getDiskManager().getRemainCount(appContext.getAccount());
        String msg = "report disk remain count:" + fileCount;
        logger.debug(msg);
        // Zero means nothing is pending, so no record is inserted.
        if (fileCount > 0)
        {
            StatisticsReportHelper.getInstance(appContext.getAppContext()).insertStatistics(StatisticsConstants.CLOUD_STAT_TASK_REMAIN_COUNT,
                    fileCount, StatisticsConstants.CLOUD_STAT_SERVICE_SYNC_DISK);
        }
    }

    /**
     * 上报相册文件未传输完文件数
     */
    private static void reportGallaryRemainCount(AppContext appContext)
    {
        int fileCount = PhotoBackupManager.getInstance().getRemainCount(appContext.getAccount());
        if (fileCount > 0)
        {
            int mod = 0;
            // Picks the sub-code passed as the extra argument: 101 when the device does not
            // support the album feature, 102 on the primary device, 103 on any other device.
            if (DeviceHelper.isPsSupported(appContext))
            {
                if (DeviceHelper.isPrimaryDevice())
                {
                    mod = StatisticsConstants.CLOUD_SUB_STAT_GALLERY_AUTO;
                }
                else
                {
                    mod = StatisticsConstants.CLOUD_SUB_STAT_GALLERY_MANUAL;
                }
            }
            else
            {
                mod = StatisticsConstants.CLOUD_SUB_STAT_GALLERY_CLOSE;
            }
            String msg = "report gallery remain count, count = " + fileCount + " mod = " + mod;
            logger.debug(msg);
            StatisticsReportHelper.getInstance(appContext.getAppContext()).insertStatistics(StatisticsConstants.CLOUD_STAT_TASK_REMAIN_COUNT,
                    mod, fileCount, StatisticsConstants.CLOUD_STAT_SERVICE_GALLERY);
        }
    }
}
