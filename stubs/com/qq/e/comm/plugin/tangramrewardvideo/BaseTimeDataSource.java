// Stand-in for the ad SDK's time-based cache of reward ads already fetched; no ad is ever fetched here, so it holds none.
package com.qq.e.comm.plugin.tangramrewardvideo;

import org.json.JSONArray;

public class BaseTimeDataSource {
    /** Up to max cached ads of the placement. */
    public static JSONArray getCache(String posId, int max) {
        return new JSONArray();
    }
}
