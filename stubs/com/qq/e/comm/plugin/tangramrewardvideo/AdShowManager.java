// Stand-in for the ad SDK's base of a reward ad page run inside a host activity: its placement, delegate, texts and current ad, and the steps of opening, rewarding and closing the page.
package com.qq.e.comm.plugin.tangramrewardvideo;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.qq.e.comm.plugin.base.ad.clickcomponent.ClickInfo;
import com.qq.e.comm.plugin.tangramrewardvideo.data.RewardAdInfo;
import com.qq.e.comm.util.GDTLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdShowManager {
    /** The reward time in seconds when the ad sets none. */
    public static final int DEFAULT_REWARD_TIME = 15;

    protected final Activity activity;
    protected String posId;
    protected AdManager adDelegate;
    protected int sceneType;
    protected String adThreadId;
    protected String cancelButtonText;
    protected String confirmButtonText;
    protected String videoShorterTipsText;
    protected String rewardCloseDialogText;
    protected RewardAdInfo currentAd;
    protected AtomicBoolean adClosed = new AtomicBoolean(false);
    private boolean rewarded;

    protected AdShowManager(Activity activity) {
        this.activity = activity;
        if (activity != null && activity.getIntent() != null) {
            posId = activity.getIntent().getStringExtra("posId");
        }
    }

    protected void initWindow() {
        Window window = activity == null ? null : activity.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    protected void initPage() {
    }

    protected void releasePage() {
        currentAd = null;
    }

    protected void clearAdConfig() {
    }

    /** Closes the ad once and ends the host activity. */
    protected void closeAd() {
        if (adClosed.compareAndSet(false, true) && activity != null) {
            activity.finish();
        }
    }

    /** Reports how the ad was exposed (2 an effective exposure); no report leaves the device here. */
    protected void reportExposureType(int type) {
        GDTLogger.d("AdShowManager exposure type " + type);
    }

    /** Asks for the reward page (again) after a reward; there is no reward server here. */
    protected void requestRewardPage(boolean afterReward, boolean again, String passbackInfo) {
        GDTLogger.d("AdShowManager request reward page " + afterReward + " " + again);
    }

    protected void dispatchRewardEarned(String passbackInfo) {
        rewarded = true;
    }

    protected void dispatchRewardUnearned(String passbackInfo) {
        rewarded = false;
    }

    protected boolean isRewarded() {
        return rewarded;
    }

    /** Whether the page is left after a click; only when the reward is already earned. */
    protected boolean shouldExitAfterClick() {
        return rewarded;
    }

    protected ClickInfo.ExtraInfo buildClickExtraInfo() {
        return new ClickInfo.ExtraInfo();
    }
}
