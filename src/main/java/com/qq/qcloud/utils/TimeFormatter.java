package com.qq.qcloud.utils;

/**
 * Another name for DateUtils' time formats.
 */
public class TimeFormatter extends DateUtils {

    public static String format(long time) {
        return formatMinute(time);
    }
}
