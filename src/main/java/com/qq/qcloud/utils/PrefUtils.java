package com.qq.qcloud.utils;

/**
 * Another name for PreferenceUtil, with the short forms the splash and security screens use.
 */
public class PrefUtils extends PreferenceUtil {

    public static long getLong(String key, boolean useUserKey, long def) {
        return getLongByKey(key, useUserKey, def);
    }

    public static void putBoolean(String key, boolean value) {
        setRawFlag(key, value);
    }

    /**
     * Whether password recovery (the security question) is set up.
     */
    public static boolean isPwdQaSet() {
        return isPwdRecoverSetting();
    }
}
