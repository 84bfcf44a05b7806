package com.qq.qcloud.utils;

/**
 * Another name for PreferenceUtil, with the int forms the qboss helper uses.
 */
public class SpUtil extends PreferenceUtil {

    public static int getInt(String key, boolean useUserKey, int def) {
        return getIntByKey(key, useUserKey, def);
    }

    public static void putInt(String key, boolean useUserKey, int value) {
        setIntByKeyOrRaw(key, useUserKey, value);
    }
}
