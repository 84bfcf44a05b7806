package com.qq.qcloud.utils;

import android.os.Build;

/**
 * Writes the environment that a crash report is read against (app version, channel, device) to
 * the log before the crash handler is installed.
 */
public class CrashEnv {

    public static void setup() {
        LogUtils.logInfo("CrashEnv", "app " + DeviceUtils2.getDetailVersionName() + ", channel " + DeviceUtils2.getChannel()
                + ", debug " + DeviceUtils2.isDebug() + ", " + DeviceUtils2.getDeviceInfo() + ", abi " + Build.SUPPORTED_ABIS[0]);
    }
}
