package jaldara;

import android.app.Activity;
import android.content.Intent;

import com.qq.qcloud.activity.VelneliaRootActivity;
import com.qq.qcloud.activity.share.JaldaRaActivity;
import com.qq.qcloud.activity.splash.SplashActivity;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.wxapi.WXEntryActivity;

import app.settings.AppConfig;

public class JaldaRaHelper {
    /**
     * Volatile because it may be set and read from different threads; set after sharing, read when
     * an activity comes up.
     */
    public static volatile boolean rewardPending;

    /**
     *  prepare to show reward page after sharing file
     */
    public static void setRewardPending() {
        JaldaRaHelper.rewardPending = true;
    }

    /**
     *  start share reward page
     */
    public static void startJaldaRa(Activity activity) {
        // Cleared before starting so a later maybeStartJaldaRa call does not open the page
        // again.
        JaldaRaHelper.rewardPending = false;
        Intent intent = new Intent(activity, JaldaRaActivity.class);
        activity.startActivity(intent);
        // Recorded as shown, so tryStartJaldaRa will not start the page a second time.
        PreferenceUtil.setJaldaRaBefore();
    }

    /**
     * try to start reward page, unless activity is a WXEntryActivity, VelneliaRootActivity or SplashActivity
     */
    public static void maybeStartJaldaRa(Activity activity){
        // The checks below keep the page from opening over these three screens; the flag stays set
        // so a later activity can still show it.
        if (!rewardPending)
            return;
        if (activity instanceof WXEntryActivity)
            return;
        if (activity instanceof VelneliaRootActivity)
            return;
        if (activity instanceof SplashActivity)
            return;
        tryStartJaldaRa(activity);
    }

    /**
     * try to start reward page,when conditions are ready
     */
    public static void tryStartJaldaRa(Activity activity) {
        // The page shows at most once and only while the config switch is on; otherwise the
        // pending flag is left as it is.
        if (!PreferenceUtil.isJaldaRaBefore() && AppConfig.isActJaldaRaEnabled()) {
            startJaldaRa(activity);
        }
    }

    /**
     * cancel the pending reward page
     */
    public static void clearRewardPending() {
        JaldaRaHelper.rewardPending = false;
    }
}
