/*
 * Counts crashes in preferences and judges whether the app keeps crashing. recordCrash, also
 * reached through handleUncaughtError, raises a stored count and keeps a window start time that
 * moves to now once more than a minute has passed. isCrashLoop reads that pair and reports a loop
 * on three crashes inside a minute or five within a day. It resets the pair to zero whenever it
 * reports a loop, and also when it finds a count of five that is a day old. lastCrash separately
 * holds the latest Throwable behind synchronized accessors.
 */
package com.qq.qcloud.helper;

import android.util.Pair;

import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

/**
 * 记录crash次数并判断是否陷入连续crash
 */
public class CrashHelper {

    private static final int LOOP_COUNT_LIMIT1 = 3;
    private static final int LOOP_COUNT_LIMIT2 = 5;//当天宕机5次
    private static final long LOOP_TIME_LIMIT1 = 1 * 60 * 1000;//1分钟内有三次crash
    private static final long LOOP_TIME_LIMIT2 = 24 * 60 * 60 * 1000;//1天内有五次crash

    public static Throwable lastCrash;//缓存当前进程所有崩溃根本信息

    public synchronized static Throwable getLastCrash() {
        return lastCrash;
    }

    /**
     * 判断是否已经在第三次刚刚crash重启完毕，
     *
     * @return true 如果是, false如果不是
     */
    public synchronized static boolean isCrashLoop() {
        boolean isCrashLoop = false;
        Pair<Integer, Long> crashInfo = PreferenceUtil.getCrashTimes();
        // Example: crashes at 0 s, 20 s and 40 s leave (3, 0 s); a check at 50 s sees 3 >= 3 and
        // 50 s < 60 s, so it reports a loop and clears the counter.
        if (crashInfo != null && crashInfo.first >= LOOP_COUNT_LIMIT1 && System.currentTimeMillis() - crashInfo.second < LOOP_TIME_LIMIT1) {
            isCrashLoop = true;
            LogUtils.logError("hehe", "crash 3 time in 60 seconds!");
            PreferenceUtil.setCrashTimes(0, 0);
            return isCrashLoop;
        }
        // A count of five or more is reset either way: as a loop when the window start is under a
        // day old, otherwise so stale crashes don't count toward the next check.
        if (crashInfo != null && crashInfo.first >= LOOP_COUNT_LIMIT2) {
            if (System.currentTimeMillis() - crashInfo.second < LOOP_TIME_LIMIT2) {//一天内有五次crash，重置定时器
                isCrashLoop = true;
                LogUtils.logError("hehe", "crash 5 time one day!");
                PreferenceUtil.setCrashTimes(0, 0);
            } else {
                LogUtils.logError("hehe", "reset crash time!");
                PreferenceUtil.setCrashTimes(0, 0);//宕机次数重置 防止上次宕机时间大于24小时，本次宕机判断未crash循环
            }
        }
        return isCrashLoop;
    }

    public synchronized static void setLastCrash(Throwable lastCrash) {
        CrashHelper.lastCrash = lastCrash;
    }

    /**
     * An uncaught error: logged and counted as a crash.
     */
    public synchronized static void handleUncaughtError(Thread thread, Throwable error) {
        LogUtils.logErrorThrowable("CrashHelper", "uncaught in " + (thread == null ? "?" : thread.getName()), error);
        recordCrash();
    }

    /*记录crash的时间和次数*/
    public synchronized static void recordCrash() {
        Pair<Integer, Long> crashInfo = PreferenceUtil.getCrashTimes();
        if (crashInfo == null) {
            PreferenceUtil.setCrashTimes(1, System.currentTimeMillis());
        } else {
            int loopCount = crashInfo.first + 1;
            //设置第一次crash时间或者判断当前crash和上次crash的时间差
            if (crashInfo.second == 0 || System.currentTimeMillis() - crashInfo.second > 60 * 1000) {
                PreferenceUtil.setCrashTimes(loopCount, System.currentTimeMillis());//设置第一次crash时间
            } else {//计算当前时间和上次crash时间差
                PreferenceUtil.setCrashTimes(loopCount, crashInfo.second);
            }
        }
    }
}
