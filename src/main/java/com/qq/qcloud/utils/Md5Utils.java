package com.qq.qcloud.utils;

public class Md5Utils {

    /**
     * The MD5 of the text as a hex string (see ItemCache.md5); null text gives null.
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        return ItemCache.md5(text);
    }
}
