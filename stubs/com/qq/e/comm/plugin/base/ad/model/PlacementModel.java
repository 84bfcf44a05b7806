// Stand-in for the ad SDK's ad position: its id, ad type and extra settings.
package com.qq.e.comm.plugin.base.ad.model;

import com.qq.e.comm.plugin.base.ad.AdType;

import org.json.JSONObject;

public class PlacementModel {
    public final String placementId;
    public final AdType adType;
    public final JSONObject extra;

    public PlacementModel(String placementId, AdType adType, JSONObject extra) {
        this.placementId = placementId;
        this.adType = adType;
        this.extra = extra;
    }
}
