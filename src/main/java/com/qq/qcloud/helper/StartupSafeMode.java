package com.qq.qcloud.helper;

import com.qq.qcloud.utils.LogUtils;

/**
 * Start-up after a crash loop (see CrashHelper): the services are then started inside a catch,
 * and a failure is kept as the last crash for the root screen to raise, instead of killing
 * onCreate again.
 */
public class StartupSafeMode {

    private static final String TAG = "StartupSafeMode";

    public static boolean isEnabled() {
        return CrashHelper.isCrashLoop();
    }

    public static void recordCrash() {
        CrashHelper.recordCrash();
    }

    /**
     * The outcome of a safe start: null when the services started.
     */
    public static void report(Throwable error) {
        if (error == null) {
            LogUtils.logInfo(TAG, "safe start finished");
            return;
        }
        LogUtils.logErrorThrowable(TAG, "safe start failed", error);
        CrashHelper.setLastCrash(error);
    }
}
