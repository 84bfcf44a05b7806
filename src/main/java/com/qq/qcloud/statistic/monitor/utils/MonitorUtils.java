package com.qq.qcloud.statistic.monitor.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the performance monitors.
 */
public class MonitorUtils {

    /** The current local time, to the millisecond, as the monitors stamp their reports. */
    public static String getTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    /** The share of devices that sample: every device does. */
    public static float getSampleRatio(Context context) {
        return 1.0f;
    }
}
