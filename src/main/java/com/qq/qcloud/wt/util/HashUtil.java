package com.qq.qcloud.wt.util;

/**
 * The Wi-Fi transfer screens' hash of a text, the MD5 of {@link com.qq.qcloud.util.HashUtil}.
 */
public final class HashUtil {

    private HashUtil() {
    }

    public static String hash(String text) {
        return com.qq.qcloud.util.HashUtil.getHash(text, "MD5");
    }
}
