// Stand-in for the ad SDK's reward ad callbacks.
package com.qq.e.tg.rewardAD;

import com.qq.e.comm.util.AdError;

public interface TangramRewardADListener {
    void onADCached();

    void onADClick();

    void onADClose();

    void onADComplete();

    void onADExpose();

    void onADLoad();

    void onADPlay(TangramRewardADData data);

    void onADShow();

    void onError(AdError adError);

    @Deprecated
    void onReward();

    void onReward(RewardResult result);
}
