// Stand-in for the ad SDK's request a report belongs to: its thread, ad type and placement.
package com.qq.e.comm.plugin.base.ad.model;

import com.qq.e.comm.plugin.base.ad.AdType;

public class AdRequestInfo {
    public final String threadId;
    public final AdType adType;
    public final String posId;

    public AdRequestInfo(String threadId, AdType adType, String posId) {
        this.threadId = threadId;
        this.adType = adType;
        this.posId = posId;
    }
}
