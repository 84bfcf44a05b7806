package com.qq.qcloud.utils;

/**
 * Another name for LogUtils, used by the registration and share screens.
 */
public class AppLog extends LogUtils {
    public static void warn(String tag, Throwable tr) {
        warn(tag, "", tr);
    }
}
