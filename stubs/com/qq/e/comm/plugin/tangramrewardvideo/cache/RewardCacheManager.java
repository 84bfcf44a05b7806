// Stand-in for the ad SDK's reward ad cache: keeps the last list of ads saved, in memory.
package com.qq.e.comm.plugin.tangramrewardvideo.cache;

import org.json.JSONArray;

public class RewardCacheManager {
    private static final RewardCacheManager INSTANCE = new RewardCacheManager();
    private volatile JSONArray cachedAds = new JSONArray();

    public static RewardCacheManager getInstance() {
        return INSTANCE;
    }

    public JSONArray getCachedAds() {
        return cachedAds;
    }

    public void save(JSONArray ads) {
        cachedAds = ads == null ? new JSONArray() : ads;
    }
}
