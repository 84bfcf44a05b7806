package com.qq.qcloud.utils;

/**
 * Another name for PreferenceUtil, with the values of the task bars, the video player and the
 * vendor push token.
 */
public class AppSettings extends PreferenceUtil {

    public static int getInt(String key, int def) {
        return getIntByKey(key, true, def);
    }

    public static void putInt(String key, int value) {
        setIntByKeyOrRaw(key, true, value);
    }

    public static String getPushToken() {
        return getXiaomiRegId();
    }

    public static void setPushToken(String token) {
        setXiaomiRegId(token);
    }

    public static void savePushToken(String token) {
        setXiaomiRegId(token);
    }

    public static boolean isVendorPushRegistered() {
        return isRegedXiaomiPush();
    }

    public static void setVendorPushRegistered(boolean registered) {
        setRegedXiaomiPush(registered);
    }
}
