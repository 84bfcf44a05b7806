package com.qq.qcloud.utils;

import com.qq.qcloud.VelneliaApplication;

/**
 * Keeps the uin of the signed-in user at hand; a cleared value is read again from the login.
 */
public class UinUtils {
    private static long cachedUin;

    public static void setCachedUin(long uin) {
        cachedUin = uin;
    }

    public static long getCachedUin() {
        if (cachedUin == 0) {
            cachedUin = VelneliaApplication.getInstance().getLoginUin();
        }
        return cachedUin;
    }
}
