/*
 * Adds Throwable forms of v and debug that log the throwable's full stack trace as text.
 */
package com.qq.qcloud.utils;

/**
 * Another name for LogUtils.
 */
public class LogUtil extends LogUtils {
    public static void v(String tag, Throwable tr) {
        v(tag, android.util.Log.getStackTraceString(tr));
    }

    public static void debug(String tag, Throwable tr) {
        debug(tag, android.util.Log.getStackTraceString(tr));
    }
}
