// Stand-in for the ad SDK's host side of a dynamic reward page: what the page tells the host and asks of it.
package com.qq.e.comm.plugin.tangramrewardvideo.dynamic.model;

import android.view.View;

import com.qq.e.comm.plugin.tangramrewardvideo.hippy.model.RewardEvent;

import org.json.JSONObject;

public interface RewardParams {
    /** A click on the page: which ad, where, and what the page asks to happen after it. */
    class ClickParams {
        public String adKey;
        public int clickArea;
        public View view;
        public JSONObject antiSpamParams;
        public int rewardPageClickCount = -1;
        public JSONObject extraRewardInfo;
        public int downloadEnabledWithExtraReward;
        public JSONObject jumpParams;
        public boolean exitAfterClick;
        public boolean triggerExtraRewardClick;
    }

    /** The answer to a request for more ads. */
    interface FetchCallback {
        /** size is the number of ads the page now has. */
        void onFetchSuccess(int size);

        void onFetchFail(int code);
    }

    boolean clearLocalAd();

    boolean saveAdToLocal(String adKey, int adIndex);

    String readAdFromLocal(String adKey);

    boolean removeAdFromLocal(String adKey);

    String onGetAdInfo(int index);

    String onSwitchAd(int index);

    void onFetchAd(int batch, FetchCallback callback);

    void onAdPresent(int index);

    void onAdShowed();

    void onAdClicked(ClickParams clickInfo);

    void onAdClosed(long playedDuration);

    void onAdTick(int position);

    void onAdPlayStart(long playedDuration);

    void onAdPlayPause(long position);

    void onAdPlayResume();

    void onAdPlayComplete(long position);

    void onAdPlayError();

    void onEffectExposure();

    void onUserSetMute(boolean muted);

    void onUserEarnedReward(RewardEvent reward);

    void onRequestRewardPage(RewardEvent reward);

    boolean onShowCustomDialog(JSONObject params);

    void onAdDialogClosed(JSONObject params);

    void onAdCloseDialogShowed(JSONObject params);

    void onAdCloseDialogClicked(boolean ret);

    void onDialogButtonShow(JSONObject params);

    void onNativeRenderer(int code, String detail);

    void onModuleEvent(String data);

    void onCall(JSONObject data);
}
