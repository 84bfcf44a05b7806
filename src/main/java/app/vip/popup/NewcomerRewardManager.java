/*
 * Decides whether to open the newcomer VIP reward screen, combining an ad readiness check, remote
 * config and the signed-in user's status. The first prepareAndShow call stores a
 * NewcomerAdProvider in a static field and starts it, and the provider's boolean result is passed
 * to showRewardPopup as forceShow. While that field is set, later calls skip the ad check and
 * apply only the normal eligibility rules. Remote config is read into a static JSONObject and
 * split into dialog, mine-button and recent-button sections, each with an enable flag.
 */
package app.vip.popup;

import AlreTra.AdItem;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.vip.ui.NewcomerVipRewardActivity;
import com.qq.qcloud.ad.AdPos;
import com.qq.qcloud.ad.AdService;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.report.AttaReporter;
import com.qq.qcloud.utils.PreferenceUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adref.WeakHolder;
import adv.AdvRequestFactory;
import app.feature.RDeliveryManager;
import stepcore.Step;
import stepcore.StepCallback;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class NewcomerRewardManager {

    public static NewcomerAdProvider provider;

    /**
     * Reports through the callback whether the launch popup ad can be used. It reports false in
     * team mode, before the ad service is initialized, or when no ad is cached and a fetch is due.
     * A cached ad reports its downloaded state, and otherwise the outcome of a preload arrives
     * later through AdLoadCallback.
     */
    public static class NewcomerAdProvider implements Step {
        public StepCallback callback;

        @Override
        public void start(@NonNull StepCallback stepCallback) {
            this.callback = stepCallback;

            if (VelneliaApplication.getInstance().isTeamMode()) {
                callback.onResult(false);
                return;
            }

            AdService adService = AdService.getInstance();
            if (adService.isInitialized()) {
                AdItem ad = adService.getAd(AdPos.VIP_LAUNCH_POPUP);
                if (ad != null) {
                    callback.onResult(AdService.getInstance().isDownloaded(ad, AdPos.VIP_LAUNCH_POPUP));
                } else {
                    if (adService.isFetchDue(AdPos.VIP_LAUNCH_POPUP)) {
                        callback.onResult(false);
                        return;
                    }

                    // Registers the listener before starting the preload so the load result is
                    // caught, and start returns without calling back; the answer comes only from
                    // onAdsLoaded.
                    adService.addListener(AdPos.VIP_LAUNCH_POPUP, new AdLoadCallback(this));
                    adService.preload(AdPos.VIP_LAUNCH_POPUP, true);
                }
            } else {
                callback.onResult(false);
            }
        }

        public static class AdLoadCallback extends WeakHolder<NewcomerAdProvider> {
            public AdLoadCallback(NewcomerAdProvider ref) {
                super(ref);
            }

            @Override
            public void onAdsLoaded(@NotNull AdPos pos, @NotNull List<AdItem> ads) {
                // Unregisters first so only one load event is handled. If the provider is gone or
                // its callback was cleared, no result is delivered. Otherwise the result is true
                // when selectAd picks an ad from the loaded list.
                AdService.getInstance().removeListener(this);
                if (ref.get() == null) {
                    return;
                }

                NewcomerAdProvider p = ref.get();
                if (p.callback != null) {
                    AdService adService = AdService.getInstance();
                    AdItem ad = adService.selectAd(pos, ads);
                    p.callback.onResult(ad != null);
                }
            }
        }

        @Override
        public void cancel() {
            callback = null;
        }
    }

    /**
     * Static cache filled on the first section lookup. An empty object is stored when remote
     * config returns nothing, so later lookups do not query again.
     */
    public static JSONObject rewardConfig;

    /**
     * All three conditions must hold: the dialog section's enable flag (false when missing), the
     * stored preference flag, and not being in team mode.
     */
    public static boolean isRewardEnabled() {
        boolean isShown = PreferenceUtil.isNewComerRewardActivityShown();
        boolean isEnable = getDialogConfig().optBoolean("enable", false);
        boolean isTeamMode = VelneliaApplication.getInstance().isTeamMode();
        return isEnable && isShown && !isTeamMode;
    }

    public static JSONObject getConfigSection(String key) {
        if (rewardConfig == null) {
            rewardConfig = RDeliveryManager.getInstance().getObject("newUserRewardConfig");
        }
        if (rewardConfig == null) {
            rewardConfig = new JSONObject();
        }
        JSONObject config = rewardConfig.optJSONObject(key);
        return config == null ? new JSONObject() : config;
    }

    public static JSONObject getDialogConfig() { return getConfigSection("dialogConfig"); }
    public static JSONObject getMineButtonConfig() { return getConfigSection("mineButtonConfig"); }
    public static JSONObject getRecentButtonConfig() { return getConfigSection("recentButtonConfig"); }

    /**
     * forceShow skips the config and user checks, sends a feedback request and uses show type 5.
     * Otherwise type 1 is used, and the screen opens only for a user who is neither VIP nor old
     * VIP and has used less space than the total. Example: 10 of 10 units used hides it, and a
     * null user never sees it.
     */
    public static void showRewardPopup(Activity activity, boolean forceShow) {
        boolean show = false;
        int showType = 1;
        if (forceShow) {
            show = true;
            new AdvRequestFactory().requestFeedback(2765);
            showType = 5;
        } else if (isRewardEnabled()) {
            UserConfig.UserInfo user = VelneliaApplication.getInstance().getUserInfo();
            if (user != null) {
                show = !(
                    user.isVip() ||
                    user.isOldVip() ||
                    user.getUsedSpace() >= user.getTotalSpace()
                );
            }
        }

        if (show) {
            startRewardActivity(activity, showType);
        }
    }

    /**
     * True only when the app reports neither current nor old VIP. Both entry buttons need this as
     * well as their own enable flag.
     */
    public static boolean isNonMember() {
        return !VelneliaApplication.getInstance().isVip() && !VelneliaApplication.getInstance().isOldVip();
    }

    public static boolean isMineButtonEnabled() {
        return getMineButtonConfig().optBoolean("enable", false) && isNonMember();
    }

    public static boolean isRecentButtonEnabled() {
        return getRecentButtonConfig().optBoolean("enable", false) && isNonMember();
    }

    /**
     * Both report helpers send a fixed usertype of nomember under the velnelia_coupon category;
     * only the event name and the btnname entry differ.
     */
    public static void reportGetClick(String pageName) {
        Map<String, String> params = new HashMap<>();
        params.put("pagename", pageName);
        params.put("btnname", "get");
        params.put("usertype", "nomember");
        AttaReporter.report("velnelia_coupon_send_click", "velnelia_coupon", params);
    }

    public static void reportShow(String pageName) {
        Map<String, String> params = new HashMap<>();
        params.put("pagename", pageName);
        params.put("usertype", "nomember");
        AttaReporter.report("velnelia_coupon_send_show", "velnelia_coupon", params);
    }

    public static void prepareAndShow(Activity activity) {
        if (!ActivityHelper.isActivityAlive(activity)) return;

        if (provider != null) {
            showRewardPopup(activity, false);
            return;
        }

        provider = new NewcomerAdProvider();
        // The activity is held weakly so a slow ad load does not keep it in memory. If it has been
        // collected when the result arrives, nothing is shown.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        provider.start(new StepCallback() {
            @Override
            public void onResult(boolean ready) {
                Activity current = activityRef.get();
                if (current == null) return;
                showRewardPopup(current, ready);
            }
        });
    }

    public static void startRewardActivity(Activity activity, int showType) {
        if (!ActivityHelper.isActivityAlive(activity)) return;

        Intent intent = new Intent(activity, NewcomerVipRewardActivity.class);
        intent.putExtra("INTENT_SHOW_TYPE", showType);
        activity.startActivity(intent);
        // Runs only after the launch: it clears the newcomer preference through PreferenceUtil and
        // then reports the show under the page name new_member_pop.
        PreferenceUtil.clearNewComerRewardActivity();
        reportShow("new_member_pop");
    }
}
