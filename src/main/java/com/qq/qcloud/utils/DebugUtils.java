package com.qq.qcloud.utils;

import android.os.Build;

import app.net.HttpCmdChannel;

/**
 * Another name for DeviceUtils2, with the build and server facts the push client and the
 * reports read.
 */
public class DebugUtils extends DeviceUtils2 {

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static String getVersion() {
        return getVersionName();
    }

    public static String getQVersion() {
        return getVersionName();
    }

    public static String getBuildNumber() {
        return getRevision();
    }

    public static String getChannelName() {
        return getChannelId();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The test environment was picked in the server switch.
     */
    public static boolean isTestServer() {
        return HttpCmdChannel.isTestMode();
    }

    /**
     * A debug server address was saved for the push client.
     */
    public static boolean useDebugServer() {
        return PreferenceUtil.getLastDebugIp() != null;
    }
}
