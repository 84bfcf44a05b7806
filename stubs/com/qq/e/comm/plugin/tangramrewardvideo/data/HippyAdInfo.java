// Stand-in for the ad SDK's description of a reward-video ad rendered by its Hippy page.
package com.qq.e.comm.plugin.tangramrewardvideo.data;

public class HippyAdInfo {
    private final org.json.JSONObject adJson;

    public HippyAdInfo(org.json.JSONObject adJson) {
        this.adJson = adJson == null ? new org.json.JSONObject() : adJson;
    }

    public org.json.JSONObject getAdJson() {
        return adJson;
    }

    /** Whether the ad is rendered by the Hippy page (its render type says so). */
    public boolean isHippy() {
        return adJson.optInt("render_type") == 1;
    }
}
