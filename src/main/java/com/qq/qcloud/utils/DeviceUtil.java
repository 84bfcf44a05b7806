package com.qq.qcloud.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Device class, measured once init has run (from the MMKV splash).
 */
public class DeviceUtil {

    private static final long HIGH_END_MEMORY = 3L * 1024 * 1024 * 1024;

    private static volatile boolean initialized;

    private static boolean highEnd;

    public static void init(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            highEnd = !am.isLowRamDevice() && info.totalMem >= HIGH_END_MEMORY
                    && Runtime.getRuntime().availableProcessors() >= 4;
        }
        initialized = true;
    }

    /**
     * True while init has not run in this process, i.e. the splash that runs it was skipped.
     */
    public static boolean isInitSkipped() {
        return !initialized;
    }

    public static boolean isHighEndDevice() {
        return highEnd;
    }
}
