// Stand-in for the ad SDK's reward video ad: every load answers "no ad", so nothing is ever shown or rewarded.
package com.qq.e.tg.rewardAD;

import android.content.Context;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.tg.splash.NoAd;

public class TangramRewardAD {
    private final TangramRewardADListener listener;
    private LoadAdParams loadAdParams;

    public TangramRewardAD(Context context, String appId, String posId, TangramRewardADListener listener) {
        this.listener = listener;
    }

    public void setLoadAdParams(LoadAdParams params) {
        this.loadAdParams = params;
    }

    public void loadAD() {
        NoAd.post(() -> listener.onError(NoAd.error()));
    }

    /** Never loaded, so never shown. */
    public boolean hasShown() {
        return false;
    }

    /** Never loaded, so already expired. */
    public long getExpireTimestamp() {
        return 0L;
    }

    public void showAD() {
    }
}
