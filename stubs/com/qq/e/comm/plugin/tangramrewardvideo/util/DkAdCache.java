// Stand-in for the ad SDK's reward ad cache of the page: serialized ads by key, kept in memory.
package com.qq.e.comm.plugin.tangramrewardvideo.util;

import java.util.concurrent.ConcurrentHashMap;

public class DkAdCache {
    private static final ConcurrentHashMap<String, String> ADS = new ConcurrentHashMap<>();

    public static boolean save(String key, String adInfo) {
        if (key == null || adInfo == null) {
            return false;
        }
        ADS.put(key, adInfo);
        return true;
    }

    public static String getDkAdInfo(String key) {
        return key == null ? null : ADS.get(key);
    }

    public static String getRewardAdInfo(String key) {
        return getDkAdInfo(key);
    }

    public static boolean remove(String key) {
        return key != null && ADS.remove(key) != null;
    }

    public static boolean clearAll() {
        ADS.clear();
        return true;
    }
}
