package com.qq.qcloud.utils;

/**
 * Another name for LogUtils, kept by the older screens.
 */
public class Logger extends LogUtils {

    public static void dumpException(String tag, Throwable tr) {
        logException(tag, tr);
    }

    public static void error(String tag, Throwable tr) {
        error(tag, String.valueOf(tr), tr);
    }
}
