// Stand-in for the ad SDK's extra fields of an ad, such as the app's rating.
package com.qq.e.comm.plugin.base.ad.model;

import org.json.JSONObject;

public class AdExtraInfo {
    private final JSONObject json;

    public AdExtraInfo(JSONObject json) {
        this.json = json;
    }

    public double getAppRating() {
        return json == null ? 0d : json.optDouble("app_rating", 0d);
    }
}
