// Stand-in for the ad SDK's native ad model: a native ad's JSON with its placement, template and video.
package com.qq.e.comm.plugin.base.ad.model;

import org.json.JSONObject;

public class NativeAdModel extends AdModel {
    private final String posId;

    public NativeAdModel(String posId, JSONObject rawJson) {
        super(rawJson);
        this.posId = posId;
    }

    @Override
    public String getPosId() {
        return posId;
    }

    public String getVideoUrl() {
        return rawJson.optString("video");
    }
}
