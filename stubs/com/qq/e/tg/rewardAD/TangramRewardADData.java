// Stand-in for the ad SDK's reward ad data.
package com.qq.e.tg.rewardAD;

public class TangramRewardADData {
    private final String adId;

    public TangramRewardADData(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }
}
