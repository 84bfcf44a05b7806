package com.qq.qcloud.ps.cache;

/**
 * Keys of the photo stream's cache.
 */
public final class PSUtils {

    private PSUtils() {
    }

    /** What the account's cache keys start with: its uin, as the photo stream's keys do. */
    public static String getUinKey(String uin) {
        return uin;
    }
}
