// Stand-in for the ad SDK's key of an ad request: the extra data, ad type and placement it is for.
package com.qq.e.comm.plugin.base.ad.model;

import com.qq.e.comm.plugin.base.ad.AdType;

public class AdRequestKey {
    public final String extraData;
    public final AdType adType;
    public final String posId;

    public AdRequestKey(String extraData, AdType adType, String posId) {
        this.extraData = extraData;
        this.adType = adType;
        this.posId = posId;
    }
}
