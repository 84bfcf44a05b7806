/*
 * Runs a reward-video page that a DKRewardedController renders, and answers that page's callbacks
 * through the RewardParams methods. onBeforeCreate resets the close flag and the anti-spam helper.
 * onAfterCreate then resolves the AdManager delegate, reads the display texts and the serialized
 * ad list from the launching Intent, and shows the page for the first ad. After that the page
 * pulls ad data by index, reports playback progress, clicks, dialog and reward outcomes, asks for
 * more ads, and saves or reads ads by key. adDataList holds the raw ad JSON strings, and currentAd
 * follows whichever index the page last presented. Two in-memory maps sit in front of DkAdCache,
 * and any failure to show finishes the activity.
 */
package com.qq.e.comm.plugin.tangramrewardvideo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.ACTD;
import com.qq.e.comm.plugin.base.ad.AdType;
import com.qq.e.comm.plugin.base.ad.AntiSpamGenerator;
import com.qq.e.comm.plugin.base.ad.callback.AdPageCallback;
import com.qq.e.comm.plugin.base.ad.callback.ClickReportHelper;
import com.qq.e.comm.plugin.base.ad.clickcomponent.ClickComponent;
import com.qq.e.comm.plugin.base.ad.clickcomponent.ClickContext;
import com.qq.e.comm.plugin.base.ad.clickcomponent.ClickInfo;
import com.qq.e.comm.plugin.base.ad.clickcomponent.ClickResult;
import com.qq.e.comm.plugin.base.ad.clickcomponent.chain.ClickAction;
import com.qq.e.comm.plugin.base.ad.clickcomponent.chain.ClickCallback;
import com.qq.e.comm.plugin.base.ad.clickcomponent.result.ClickResultCodes;
import com.qq.e.comm.plugin.base.ad.feature.AdFeatureSwitch;
import com.qq.e.comm.plugin.base.ad.model.AdExtraInfo;
import com.qq.e.comm.plugin.base.ad.model.AdModel;
import com.qq.e.comm.plugin.base.ad.model.AdRequestInfo;
import com.qq.e.comm.plugin.base.ad.model.SdkInfoHolder;
import com.qq.e.comm.plugin.base.ad.report.AdReportHelper;
import com.qq.e.comm.plugin.base.media.video.GDTVideoView;
import com.qq.e.comm.plugin.config.ConfigManager2;
import com.qq.e.comm.plugin.device.AdTypeUtil;
import com.qq.e.comm.plugin.device.ApkFileHelper;
import com.qq.e.comm.plugin.device.CollectionUtil;
import com.qq.e.comm.plugin.device.DeviceScreen;
import com.qq.e.comm.plugin.device.IntentKeys;
import com.qq.e.comm.plugin.device.JsonUtil;
import com.qq.e.comm.plugin.device.MonitorUtil;
import com.qq.e.comm.plugin.device.ReportUtil;
import com.qq.e.comm.plugin.device.ScreenUtil;
import com.qq.e.comm.plugin.device.StorageUtil;
import com.qq.e.comm.plugin.monitor.event.RewardReportEvent;
import com.qq.e.comm.plugin.stat.metric.ExposureRecord;
import com.qq.e.comm.plugin.stat.StatParams;
import com.qq.e.comm.plugin.tangramrewardvideo.data.AdExtension;
import com.qq.e.comm.plugin.tangramrewardvideo.data.ConfigDeleter;
import com.qq.e.comm.plugin.tangramrewardvideo.data.RewardAdInfo;
import com.qq.e.comm.plugin.tangramrewardvideo.fetch.FetchModels;
import com.qq.e.comm.plugin.tangramrewardvideo.fetch.RewardAdFetcher;
import com.qq.e.comm.plugin.tangramrewardvideo.dynamic.DKRewardedController;
import com.qq.e.comm.plugin.tangramrewardvideo.hippy.RewardEventHelper;
import com.qq.e.comm.plugin.tangramrewardvideo.dynamic.model.RewardParams;
import com.qq.e.comm.plugin.tangramrewardvideo.dynamic.model.ShowListener;
import com.qq.e.comm.plugin.tangramrewardvideo.hippy.model.RewardAdParams;
import com.qq.e.comm.plugin.tangramrewardvideo.hippy.model.RewardAdSerializer;
import com.qq.e.comm.plugin.tangramrewardvideo.hippy.model.RewardEvent;
import com.qq.e.comm.plugin.tangramrewardvideo.dynamic.error.ShowError;
import com.qq.e.comm.plugin.tangramrewardvideo.util.DkAdCache;
import com.qq.e.comm.plugin.tangramrewardvideo.util.RewardStatReporter;
import com.qq.e.comm.plugin.tangramrewardvideo.widget.CustomDialog;
import com.qq.e.comm.plugin.tangramrewardvideo.widget.RewardDialogBuilder;
import com.qq.e.comm.plugin.webview.adevent.ADLifeEvent;
import com.qq.e.comm.plugin.webview.adevent.ADLifeEventListener;
import com.qq.e.comm.plugin.webview.inner.IInnerWebViewExt;
import com.qq.e.comm.util.FileUtil;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.util.StringUtil;

import common.ListHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class HippyRewardPageAct extends AdShowManager implements ACTD, AdPageCallback, RewardParams, ADLifeEventListener {
    /**
     * Raw ad JSON strings in page order; every index the page passes refers to this list. It is
     * filled from the Intent and then appended to by fetch callbacks, and the copy-on-write list
     * lets those appends happen while other calls are reading it by index.
     */
    private List<String> adDataList = new CopyOnWriteArrayList<>();

    /**
     * Created lazily in showHippyPage and reused after that. It is detached and nulled in
     * onDestroy, which is why the callbacks check it for null before use.
     */
    private DKRewardedController hippyPageController;


    /**
     * Passthrough string taken from the Intent, then replaced by each fetch that returns ads. It
     * is attached to every RewardAdParams built while it is non-empty.
     */
    private String posPassthrough;

    // 是否播放完成
    private boolean playCompleted = false;

    /**
     * First argument of every video-info report. It starts at 3 and is set to 2 once any click has
     * started processing, so later pause and complete reports carry 2.
     */
    private int reportScene = 3;

    // 当前播放时间
    private int playPosition;

    // 上次播放时间
    private int lastPlayPosition;

    // 当前页面上的广告条数
    private int dataCount = 0;
    // 未满足奖励的左上角的文案
    private String unmetLeftTopText;
    // 满足奖励左上角的文案
    private String hasDoneLeftTopText;
    // 关闭提示框里面的文案
    private String closeDialogText;
    /**
     * Filled by prepareTipsText from the same raw rewardCloseDialogText as closeDialogText, so the
     * two always hold equal values.
     */
    private String closeDialogTextAlt;
    /**
     * Read from the Intent in onAfterCreate and copied unchanged into each RewardAdParams.
     */
    private String oneMoreText;

    /**
     * Maps an adKey to the string that readAdFromLocal last loaded from DkAdCache.getDkAdInfo.
     * Saving, removing or clearing drops the entry, so the next read goes back to storage.
     */
    private final ConcurrentHashMap<String, String> localAdInfoCache = new ConcurrentHashMap<>();
    /**
     * Maps an adKey to a RewardAdInfo parsed from DkAdCache.getRewardAdInfo, for the click path.
     * Entries are dropped in the same places as localAdInfoCache.
     */
    private final ConcurrentHashMap<String, RewardAdInfo> adDataCache = new ConcurrentHashMap<>();
    /**
     * Created in onBeforeCreate and used only when a click arrives without anti-spam params from
     * the page.
     */
    private AntiSpamGenerator antiSpamHelper;


    public HippyRewardPageAct(Activity activity) {
        super(activity);
    }

    /**
     * Copies one ad plus the page-level texts and the delegate's reward configs into the params
     * object the page renders. A null ad gives null. The whole body sits in one try, so any
     * throwable is logged and the params filled so far are still returned; a caller may therefore
     * get an object that lacks the later fields.
     */
    private RewardAdParams createHippyAdInfo(RewardAdInfo adInfo) {
        if (null == adInfo) {
            return null;
        }

        RewardAdParams ad = new RewardAdParams();
        try {
            ad.setPosId(posId);
            ad.setTraceId(adInfo.getTraceId());
            ad.setCl(adInfo.getCl());
            ad.setAdJson(JsonUtil.toJsonString(adInfo.getAdJson()));

            // Before the page has a view, only the status bar height gets filled here.
            fillViewSize(ad);

            // 传递用户的原始 AdInfo
            String realKey = adInfo.getRealPosId();
            // Gated by the per-position flag canPassOriginalAdInfo, looked up with the ad's real
            // pos id rather than posId.
            if (ConfigManager2.isPosConfigEqual(realKey, "canPassOriginalAdInfo", 0, 1)) {
                ad.setOriginalAdInfo(adInfo.getAdInfo());
            }

            RewardAdInfo.AdTemplate template = adInfo.getTemplate();
            if (null != template) {
                ad.setTemplateContent(template.content);
                ad.setTemplateId(template.templateId);
                ad.setTemplateType(template.type);
            }
            ad.setRenderType(adInfo.getRenderType());
            // Orientation is sent as 0 when the device reports "l", and as 1 for anything else.
            ad.setOrientation("l".equals(GDTADManager.getInstance().getDeviceStatus().getScreenOrientation()) ? 0 : 1);
            ad.setSceneType(sceneType);
            // Counts the list at build time, so this grows once fetches add ads. dataCount below
            // does not.
            ad.setAdCount(CollectionUtil.isNotEmpty(adDataList) ? adDataList.size() : 0);
            // Upper bound read from config key rewardWallMaxCount, with 10 as the fallback passed
            // to getInt.
            ad.setMaxAdCount(ConfigManager2.getInt("rewardWallMaxCount", 10));
            ad.setCustomDialogEnabled(RewardDialogBuilder.isCustomDialogEnabled(adDelegate, adInfo) ? 1 : 0);

            // Button config is a JSON string: "txt" becomes the title and "desc" the description.
            // The label depends only on whether the product type is a download ad, and all three
            // stay unset when the config is empty.
            String extraInfo = adInfo.getButtonConfig();
            if (!TextUtils.isEmpty(extraInfo)) {
                JSONObject info = JsonUtil.parse(extraInfo);
                ad.setButtonTitle(JsonUtil.optString(info, "txt"));
                ad.setButtonDesc(JsonUtil.optString(info, "desc"));
                ad.setButtonText(AdTypeUtil.isDownloadAd(adInfo.getProductType()) ? "立即下载" : "了解详情");
            }
            ad.setUnmetLeftTopText(unmetLeftTopText);
            ad.setHasDoneLeftTopText(hasDoneLeftTopText);
            ad.setCloseDialogText(closeDialogText);
            ad.setCloseDialogTextAlt(closeDialogTextAlt);

            // When the flag canSwitchCustomDialogButtonText matches, the two texts swap. For
            // example, Intent texts confirm "OK" and cancel "Back" reach the page as cancel "OK"
            // and confirm "Back".
            boolean canSwitch = ConfigManager2.isPosConfigEqual(posId, "canSwitchCustomDialogButtonText", 1, 1);
            ad.setCancelButtonText(!canSwitch ? cancelButtonText : confirmButtonText);
            ad.setConfirmButtonText(!canSwitch ? confirmButtonText : cancelButtonText);

            ad.setOneMoreText(oneMoreText);
            ad.setVideoShorterTipsText(videoShorterTipsText);
            // Creative type 4 selects the native style; every other type gets the normal style.
            ad.setAdStyle(adInfo.getCreativeType() == 4
                    ? RewardAdParams.STYLE_NATIVE
                    : RewardAdParams.STYLE_NORMAL);
            // Render type 1 uses the video duration as it is. Other types divide the reward
            // duration in milliseconds by 1000, so 15500 becomes 15 through integer division. A
            // result of zero or below falls back to DEFAULT_REWARD_TIME.
            int demand = adInfo.getRenderType() == 1 ? adInfo
                    .getVideoDuration() : adInfo.getRewardDurationMillis() / 1000;
            ad.setRewardTime(demand <= 0 ? AdShowManager.DEFAULT_REWARD_TIME : demand);
            ad.setVideoCoverUrl(adInfo.getImageUrl());
            ad.setDownloadUrl(adInfo.getDownloadUrl());

            // The path is filled only when the APK for this download URL already exists on disk,
            // otherwise it is an empty string, so the page can tell a finished download apart.
            File apk = ApkFileHelper.getApkFile(adInfo.getDownloadUrl());
            ad.setApkPath(
                    null != apk && apk.exists() ? apk.getAbsolutePath()
                            : "");

            ad.setAppScore(adInfo.getAppScore());
            ad.setAppSize(adInfo.getAppSize());

            ad.setImageUrl(adInfo.getImageUrl());
            // Looks for a cached copy under the image directory, named from the URL. The path is
            // an empty string when no such file exists.
            File imgFile = new File(StorageUtil.getImageDir(), FileUtil
                    .getFileName(adInfo.getImageUrl()));
            ad.setImagePath(imgFile.exists() ? imgFile.getAbsolutePath() : "");

            ad.setIconUrl(adInfo.getIconUrl());

            ad.setEndCardUrl(adInfo.getEndCardUrl());
            AdExtension adEx = adInfo.getExtension();
            if (null != adEx) {
                ad.setExtensionInfo(adEx.getExtensionInfo());
            }

            AdExtraInfo extraInfoEx = adInfo.getExtraInfo();
            if (null != extraInfoEx) {
                ad.setAppRating(extraInfoEx.getAppRating());
            }
            // Number of ads the Intent carried at launch. Unlike adCount, fetches never change it.
            ad.setDataCount(dataCount);
            // Added last, from the delegate; it does nothing when there is no delegate.
            fillRewardConfig(ad, adInfo);
        } catch (Throwable throwable) {
            GDTLogger.e(throwable.getMessage());
        }

        return ad;
    }

    /**
     * Copies the Intent's "dataList" array into adDataList, makes the first entry currentAd, and
     * publishes that ad's info to SdkInfoHolder. posPassthrough is read before the emptiness
     * check. With a missing or empty array the list stays empty and currentAd is left as it was,
     * so onAfterCreate then shows nothing.
     */
    private void readIntentExtras() {
        Activity act = this.activity;
        if (act == null || act.getIntent() == null) {
            return;
        } else {
            if (adDataList == null) {
                return;
            }
            posPassthrough = act.getIntent().getStringExtra("posPassthrough");
            String[] adDataStringList = act.getIntent().getStringArrayExtra("dataList");
            if (CollectionUtil.isArrayEmpty(adDataStringList)) {
                return;
            }

            // Keeps the launch batch size for createHippyAdInfo's dataCount.
            dataCount = adDataStringList.length;
            for (String adData : adDataStringList) {
                adDataList.add(adData);
            }
            if (adDataList.size() > 0) {
                currentAd = new RewardAdInfo(adDataList.get(0));
                SdkInfoHolder.getInstance().setAdInfo(currentAd.getAdInfo());
            }
        }
    }

    /**
     * Shared exit path for back press, the page's close callback and exit-after-click. It reports
     * before closing so the report still sees the current ad.
     */
    private void exitPage() {
        reportEvent(1022066);
        closeAd();
    }

    /**
     * Reads the global flag enableHippyAdCache. All four local-cache entry points return failure
     * with reason "switchOff" when it does not match.
     */
    private boolean isHippyCacheEnabled() {
        return ConfigManager2.isConfigEqual("enableHippyAdCache", 1, 1);
    }

    /**
     * Only reports here; the page closes itself later through onAdClosed.
     */
    @Override
    public void onAdCloseClicked() {
        GDTLogger.i("HippyRewardPageAct: onAdCloseClicked");
        RewardStatReporter.reportEvent(posId, RewardReportEvent.CLOSE_CLICKED);
        reportEvent(1022062);
    }

    /**
     * This page has no inner web view, so every index gives null.
     */
    @Override
    public IInnerWebViewExt getInnerWebView(int index) {
        return null;
    }

    /**
     * Skipped until an ad has been made current; otherwise it reports currentAd's original
     * exposure URL with its ad info.
     */
    @Override
    public void onOriginalExposure() {
        GDTLogger.i("HippyRewardPageAct: onOriginalExposure");
        AdModel adModel = currentAd;
        if (adModel == null) {
            return;
        }
        AdReportHelper.reportOriginalExposure(adModel.getOriginalExposureUrl(), adModel.getAdInfo());
    }

    /**
     * Fixed action ids handed back for the click start, success and failure callbacks.
     */
    @Override
    public int getClickStartEventId() {
        return 1022058;
    }

    @Override
    public int getClickSuccessEventId() {
        return 1022059;
    }

    @Override
    public int getClickFailEventId() {
        return 1022060;
    }

    /**
     * Playback lives inside the rendered page, so duration is 0, there is no view, and pause and
     * resume do nothing. Only the position is tracked, through the callbacks.
     */
    @Override
    public int getVideoDuration() {
        return 0;
    }

    @Override
    public int getVideoPosition() {
        // Last position stored by onAdTick, onAdPlayPause or onAdPlayComplete.
        return playPosition;
    }

    @Override
    public GDTVideoView getVideoView() {
        return null;
    }

    @Override
    public void pauseVideo() {
        return;
    }

    @Override
    public void resumeVideo() {
        return;
    }

    /**
     * Clears persistent storage through DkAdCache.clearAll and returns its result. Any throwable
     * is reported under its simple class name and gives false.
     */
    @Override
    public boolean clearLocalAd() {
        try {
            if (!isHippyCacheEnabled()) {
                GDTLogger.i("HippyRewardPageAct: [clearLocalAd] disable by wuji");
                RewardStatReporter.reportCacheEvent(posId, 204023L, "switchOff");
                return false;
            }
            boolean result = DkAdCache.clearAll();
            GDTLogger.i("HippyRewardPageAct: [clearLocalAd] clearDkAd = " + result);
            RewardStatReporter.reportCacheEvent(posId, 204023L, result ? "none" : "spReturnFail");
            // Both maps are emptied whatever the storage result was, so later reads always go back
            // to storage.
            localAdInfoCache.clear();
            adDataCache.clear();
            return result;
        } catch (Throwable e) {
            RewardStatReporter.reportCacheEvent(posId, 204023L, e.getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Handles results only for resultCode 1 with data. It forwards the extra-reward click flag and
     * a positive exposure time to the controller with the last argument false, while onCall sends
     * the same notices with true. It closes the ad when the child page asks for it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        GDTLogger.i("HippyRewardPageAct: onActivityResult resultCode =" + resultCode);
        if (resultCode != 1 || intent == null) {
            return;
        }

        boolean isTriggerExtraRewardClick = intent.getBooleanExtra("extraRewardPageClicked", false);
        GDTLogger.i("HippyRewardPageAct: isTriggerExtraRewardClick =" + isTriggerExtraRewardClick);
        DKRewardedController dkRewardedController = hippyPageController;
        if (dkRewardedController != null) {
            RewardEventHelper.notifyExtraRewardPageClicked(isTriggerExtraRewardClick, dkRewardedController, false);
            long retainTime = intent.getLongExtra("expTime", 0);
            // A missing or zero expTime is not forwarded.
            if (retainTime > 0) {
                RewardEventHelper.notifyExposureTime(retainTime, dkRewardedController, false);
            }
        } else {
            GDTLogger.i("HippyRewardPageAct: controller is null");
        }

        boolean subShouldCloseAd = intent.getBooleanExtra("needCloseAd", false);
        GDTLogger.i("HippyRewardPageAct: need close ad ？" + subShouldCloseAd);
        if (subShouldCloseAd) {
            closeAd();
        }
    }

    /**
     * Binds the delegate, reads the texts and then the ad list from the Intent, sets up the page,
     * and shows the first ad. The texts must be read before getAdDataByIndex(0), because
     * createHippyAdInfo copies them into the params.
     */
    @Override
    public void onAfterCreate(Bundle bundle) {
        GDTLogger.i("HippyRewardPageAct: : onAfterCreate，do show Hippy page");
        Activity act = this.activity;
        if (act == null) {
            return;
        }
        int id = act.getIntent().getIntExtra(IntentKeys.EXTRA_DELEGATE_ID, 0);
        // The delegate is looked up by the id in the Intent and is given this page through a
        // WeakReference, so it does not keep the page reachable.
        adDelegate = AdManager.getById(id);
        if (adDelegate != null) {
            adDelegate.bindPage(new WeakReference<>(this));
        }
        if (act.getIntent() != null) {
            adThreadId = act.getIntent().getStringExtra("adThreadId");
            posId = act.getIntent().getStringExtra("posId");
            videoShorterTipsText = act.getIntent().getStringExtra("videoShorterThanRewardTipsText");
            unmetLeftTopText = act.getIntent().getStringExtra("rewardAdUnmetLeftTopText");
            hasDoneLeftTopText = act.getIntent().getStringExtra("rewardAdHasDoneLeftTopText");
            // Raw close-dialog text; prepareTipsText derives closeDialogText and
            // closeDialogTextAlt from it.
            rewardCloseDialogText = act.getIntent().getStringExtra("rewardAdCloseDialogText");

            confirmButtonText = act.getIntent().getStringExtra("rewardAdConfirmButtonText");
            cancelButtonText = act.getIntent().getStringExtra("rewardAdCancelButtonText");

            oneMoreText = act.getIntent().getStringExtra("oneMoreText");
        }

        readIntentExtras();
        initPage();

        AdFeatureSwitch.trackFeature("rewardIsUseCustomDynamicVideo");

        // When the Intent carried no ads, no page is shown.
        if (!CollectionUtil.isEmpty(adDataList)) {
            showHippyPage(getAdDataByIndex(0));
        }
    }

    /**
     * Back press closes the page only after playback has completed and the flag
     * hippyRewardBackPressedEnable matches. In every other case the press is swallowed and nothing
     * happens.
     */
    @Override
    public void onBackPressed() {
        GDTLogger.i("HippyRewardPageAct: : onBackPressed");
        if (playCompleted && ConfigManager2.isConfigEqual("hippyRewardBackPressedEnable", 0, 1)) {
            exitPage();
        }
    }

    /**
     * Runs before onAfterCreate. It gives adClosed a fresh AtomicBoolean and creates the anti-spam
     * helper that clicks may use later.
     */
    @Override
    public void onBeforeCreate(Bundle bundle) {
        GDTLogger.i("HippyRewardPageAct: : onBeforeCreate");
        initWindow();
        adClosed = new AtomicBoolean(false);
        RewardStatReporter.reportEvent(posId, RewardReportEvent.APP_ACTIVITY_CREATE);
        reportEvent(1022050);
        antiSpamHelper = new AntiSpamGenerator();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        GDTLogger.i("HippyRewardPageAct: : onConfigurationChanged");
    }

    /**
     * Clears the ad config when ConfigDeleter says so. It removes this page from the controller's
     * params so no callbacks arrive afterwards, drops the controller, clears SdkInfoHolder and
     * releases the page.
     */
    @Override
    public void onDestroy() {
        if (ConfigDeleter.needClear(posId)) {
            clearAdConfig();
        }
        GDTLogger.i("HippyRewardPageAct: : onDestroy");
        DKRewardedController dkController = hippyPageController;
        if (dkController != null) {
            dkController.setRewardParams((RewardParams) null);
            hippyPageController = null;
        }
        SdkInfoHolder.getInstance().clear();
        releasePage();
    }

    @Override
    public void onPause() {
        GDTLogger.i("HippyRewardPageAct: : onPause");
    }

    @Override
    public void onResume() {
        GDTLogger.i("HippyRewardPageAct: : onResume");
    }

    @Override
    public void onStop() {
        GDTLogger.i("HippyRewardPageAct: : onStop");
    }

    /**
     * The page owns playback and click lifecycle, so these report not playing and do nothing.
     */
    @Override
    public boolean isVideoPlaying() {
        return false;
    }

    @Override
    public void onClickStart() {
        return;
    }

    @Override
    public void onClickEnd() {
        return;
    }

    /**
     * Reuses the controller if one exists and registers this object as its params receiver before
     * showing. The JS ad info is null when no params were built. On success it reports the show.
     * On failure it goes to showPageFailedFor, which finishes the activity.
     */
    private void showHippyPage(RewardAdParams adInfo) {
        if (hippyPageController == null) {
            hippyPageController = new DKRewardedController();
        }
        DKRewardedController dk = hippyPageController;
        dk.setRewardParams(this);

        String jsAdInfo = null != adInfo ? adInfo.getJsAdInfo() : null;
        dk.show(new WeakReference<>(activity), jsAdInfo, new ShowListener() {
            @Override
            public void onShowSuccess() {
                GDTLogger.i("HippyRewardPageAct: show hippy page success");
                RewardStatReporter.reportEvent(posId, RewardReportEvent.RSJ_SHOW_SUCCESS);
                reportEvent(1022051);
            }

            @Override
            public void onShowFail(ShowError detail) {
                showPageFailedFor(detail);
            }
        });
    }

    /**
     * Returns false when the params are empty or no dialog can be built; otherwise returns what
     * dialog.show returns. The page's keys are renamed for the dialog: hasReward 1 becomes true,
     * and isPortrait 1 stays 1 while any other value becomes 2, so isPortrait 0 sends 2.
     */
    private boolean popupCustomDialog(JSONObject params) {
        if (JsonUtil.isEmpty(params)) {
            GDTLogger.d("HippyRewardPageAct: popupCustomDialog-params is null");
            return false;
        }
        final CustomDialog dialog = RewardDialogBuilder.buildCustomDialog(activity, adDelegate);
        if (null == dialog) {
            GDTLogger.d("HippyRewardPageAct: popupCustomDialog-buildCustomDialog failed");

            return false;
        }
        GDTLogger.d("HippyRewardPageAct: popupCustomDialog-params =  " + JsonUtil.toJsonString(params));

        Map<String, Object> custom = new HashMap<>();
        custom.put("is_got_reward", JsonUtil.optInt(params, "hasReward") == 1);
        custom.put("rewardVideoDuration", JsonUtil.optInt(params, "duration"));
        custom.put("rewardAdType", JsonUtil.optInt(params, "rewardType"));
        custom.put("rewardAdPlayedTime", JsonUtil.optInt(params, "currentTime"));
        custom.put("rewardTime", JsonUtil.optInt(params, "effectiveTime"));
        int orientation = JsonUtil.optInt(params, "isPortrait");
        custom.put("screenOrientation", orientation == 1 ? orientation : 2);

        GDTLogger.d("HippyRewardPageAct: popupCustomDialog-pass2custom =  " + custom.toString());
        // Button 1 sends clickAlertCloseBtn and button 2 sends clickAlertResumeBtn to the page.
        // Any other index sends nothing, and the dialog is cancelled only after an event has been
        // sent, so it stays open without a controller.
        return dialog.show(new CustomDialog.ButtonListener() {
            @Override
            public void onButtonClick(int index) {
                String btnKey = null;
                switch (index) {
                    case 1:
                        btnKey = "clickAlertCloseBtn";
                        break;
                    case 2:
                        btnKey = "clickAlertResumeBtn";
                        break;
                }
                if (hippyPageController != null && !TextUtils.isEmpty(btnKey)) {
                    JSONObject result = JsonUtil.newObject();
                    JsonUtil.put(result, btnKey, 1);

                    hippyPageController.sendRewardInstanceEvent2Hippy(result);
                    dialog.cancel();
                }
            }
        }, custom);
    }

    /**
     * Resolves an ad by key for the click path: the memory map first, then
     * DkAdCache.getRewardAdInfo, parsing and storing the result in memory. Unlike the public cache
     * methods it does not check the enable flag. Each outcome is reported with its reason.
     */
    private RewardAdInfo getRewardAdFromLocal(String adKey) {
        if (TextUtils.isEmpty(adKey)) {
            GDTLogger.e("HippyRewardPageAct: [getRewardADDataFromLocal] adKey is empty");
            RewardStatReporter.reportAdCacheResult(posId, "invalidAdKey");
            return null;
        }

        // 缓存中读取adData数据
        RewardAdInfo adDataFromCache = adDataCache.get(adKey);
        if (adDataFromCache != null) {
            GDTLogger.i("HippyRewardPageAct: [getRewardADDataFromLocal] get adData from mAdCacheMap, adKey = " + adKey);
            RewardStatReporter.reportAdCacheResult(posId, "existInMemory");
            return adDataFromCache;
        }

        // 从 sp 中读取平台的广告数据
        String dkAdInfo = DkAdCache.getRewardAdInfo(adKey);
        if (TextUtils.isEmpty(dkAdInfo)) {
            GDTLogger.e("HippyRewardPageAct: [getRewardADDataFromLocal] adInfo from dkAdInfo is empty, adKey = " + adKey);
            RewardStatReporter.reportAdCacheResult(posId, "invalidAdInfo");
            return null;
        }

        RewardAdInfo adData = new RewardAdInfo(dkAdInfo);
        adDataCache.put(adKey, adData);
        RewardStatReporter.reportAdCacheResult(posId, "none");
        return adData;
    }

    /**
     * Returns null for an empty list or an index outside it. Otherwise it parses a fresh
     * RewardAdInfo from the stored string on each call, so the result shares no object with
     * currentAd.
     */
    private RewardAdParams getAdDataByIndex(int index) {
        if (CollectionUtil.isEmpty(adDataList) || index < 0 || index >= adDataList.size()) {
            GDTLogger.i("HippyRewardPageAct: getAdDataByIndex wrong params with index " + index + "；current ad list length = " + (adDataList != null ? adDataList.size() : 0));
            return null;
        }
        RewardAdInfo adInfo = new RewardAdInfo(adDataList.get(index));
        // 替换文案中的 %d 为时间占位符
        prepareTipsText(adInfo);
        GDTLogger.i("HippyRewardPageAct: getAdDataByIndex = " + index);
        RewardAdParams hippyRewardAd = createHippyAdInfo(adInfo);
        if (null != hippyRewardAd && !TextUtils.isEmpty(posPassthrough)) {
            hippyRewardAd.setPosPassthrough(posPassthrough);
        }
        return hippyRewardAd;
    }

    /**
     * Maps 13 to 2, 16 to 3 and every other value to 1. onAdClicked passes the click area into it.
     */
    private int mapAdTypeToReportType(int adType) {
        if (adType == 13) {
            return 2;
        } else if (adType == 16) {
            return 3;
        }
        return 1;
    }

    /**
     * Does nothing without a current ad. The duration in seconds is sent in milliseconds, so 30
     * becomes 30000, together with the segment from lastPlayPosition to playPosition. Only after a
     * successful report is the ad's video monitor URL pinged, if it has one.
     */
    private void reportVideoInfo(int position) {
        final RewardAdInfo adInfo = currentAd;
        if (null == adInfo) {
            return;
        }
        AdRequestInfo ad = new AdRequestInfo(adThreadId, AdType.REWARDVIDEOAD, posId);
        AdReportHelper.reportVideoInfo(reportScene, 0, 11,
                position, playPosition, adInfo.getVideoDuration() * 1000, lastPlayPosition,
                adInfo.getVideoReportInfo(), ad, new AdReportHelper.ReportCallback() {
                    @Override
                    public void onSuccess() {
                        String monitorUrl = adInfo.getVideoReportUrl();
                        if (!StringUtil.isEmpty(monitorUrl)) {
                            MonitorUtil.report(monitorUrl);
                        }
                    }

                    @Override
                    public void onFail(int i) {
                        GDTLogger.e("HippyRewardPageAct:  report video info error");
                    }
                });
    }

    /**
     * Serializes the params for an index. It gives null for an index out of range or for any
     * throwable. Both onGetAdInfo and onSwitchAd use it.
     */
    private String getAdInfoString(int index) {
        try {
            RewardAdParams hippyAdInfo = getAdDataByIndex(index);
            if (hippyAdInfo != null) {
                String adDataString = RewardAdSerializer.serialize(hippyAdInfo);
                GDTLogger.i("onGetAdInfo: index = " + index + "; ad String = " + adDataString);
                return adDataString;
            }
        } catch (Throwable throwable) {
            GDTLogger.e(throwable.getMessage());
        }
        return null;
    }

    /**
     * Integer.MAX_VALUE marks "no code", so reportErrorStat leaves out error_code, type and
     * subErrorCode.
     */
    private void reportEvent(int action) {
        reportErrorStatWithCode(action, Integer.MAX_VALUE);
    }

    @Override
    public void onAdDialogClosed(JSONObject params) {
        GDTLogger.i("HippyRewardPageAct: onAdDialogClosed" + params);
        RewardStatReporter.reportEvent(posId, RewardReportEvent.RSJ_DIALOG_CLOSED);
        reportEvent(1022063);
    }

    @Override
    public void onAdPlayError() {
        GDTLogger.i("HippyRewardPageAct: onAdPlayError");
        RewardStatReporter.reportEvent(posId, RewardReportEvent.HIPPY_PLAY_ERROR);
        reportEvent(1022057);
    }

    /**
     * When the page sends params, this writes screen height "sh" and width "sw" as strings into
     * that same object and returns it as JSON. Otherwise it binds the helper to the page view,
     * records the view's size, window position and the screen size, and returns the helper's
     * string. It returns null when the helper or controller is missing, or on any throwable.
     */
    private String generateAntiSpam(JSONObject params) {
        try {
            if (JsonUtil.isNotEmpty(params)) {
                JsonUtil.put(params, "sh", (Object) String.valueOf(ScreenUtil.getScreenHeight(GDTADManager.getInstance().getAppContext())));
                JsonUtil.put(params, "sw", (Object) String.valueOf(ScreenUtil.getScreenWidth(GDTADManager.getInstance().getAppContext())));
                String adSpamString = JsonUtil.toJsonString(params);
                GDTLogger.d("HippyRewardPageAct: generateAntiSpam hippy prams = " + adSpamString);
                return adSpamString;
            } else {
                GDTLogger.d("HippyRewardPageAct: generateAntiSpam hippy prams is null, use default");
                if (antiSpamHelper != null && hippyPageController != null) {
                    View hippyView = hippyPageController.getHippyView();
                    if (hippyView != null) {
                        antiSpamHelper.bindView(hippyView);
                        antiSpamHelper.getSpamInfo().setViewHeight(hippyView.getHeight());
                        antiSpamHelper.getSpamInfo().setViewWidth(hippyView.getWidth());
                        // getLocationInWindow writes x into index 0 and y into index 1.
                        int[] location = new int[2];
                        hippyView.getLocationInWindow(location);
                        antiSpamHelper.getSpamInfo().setViewX(location[0]);
                        antiSpamHelper.getSpamInfo().setViewY(location[1]);
                    }
                    antiSpamHelper.getSpamInfo().setScreenHeight(ScreenUtil.getScreenHeight(GDTADManager.getInstance().getAppContext()));
                    antiSpamHelper.getSpamInfo().setScreenWidth(ScreenUtil.getScreenWidth(GDTADManager.getInstance().getAppContext()));
                    String antiSpam = antiSpamHelper.generate();
                    GDTLogger.d("HippyRewardPageAct: hippy page antiSpamStr = " + antiSpam);
                    return antiSpam;
                }
            }
        } catch (Throwable throwable) {
            GDTLogger.e(throwable.getMessage());
        }
        return null;
    }

    /**
     * Sizes are converted from pixels to dp. The view size is set only once the controller has a
     * view; the status bar height is always set when an activity exists.
     */
    private void fillViewSize(RewardAdParams hippyRewardAd) {
        if (hippyRewardAd == null || activity == null) {
            return;
        }
        View hippyView = null;
        if (hippyPageController != null) {
            hippyView = hippyPageController.getHippyView();
        }
        if (hippyView != null) {
            hippyRewardAd.setViewHeight(DeviceScreen.pxToDp(activity, hippyView.getHeight()));
            hippyRewardAd.setViewWidth(DeviceScreen.pxToDp(activity, hippyView.getWidth()));
        }
        hippyRewardAd.setStatusBarHeight(DeviceScreen.pxToDp(activity, ScreenUtil.getStatusBarHeight(activity)));
    }

    /**
     * Reports the segment since lastPlayPosition and only then moves lastPlayPosition forward; the
     * reverse order would report an empty segment. For example, with last at 0 and a pause at
     * 8000, the report sends 8000 against 0, and last becomes 8000.
     */
    @Override
    public void onAdPlayPause(long position) {
        GDTLogger.i("HippyRewardPageAct: onAdPlayPause : position = " + position);
        playPosition = (int) position;
        reportVideoInfo(0);
        RewardStatReporter.reportEvent(posId, RewardReportEvent.ON_AD_PLAY_PAUSE);
        reportEvent(1022054);
        lastPlayPosition = playPosition;
    }

    /**
     * Returns the dialog result to the page and reports success or failure.
     */
    @Override
    public boolean onShowCustomDialog(JSONObject params) {
        boolean ret = popupCustomDialog(params);
        if (ret) {
            RewardStatReporter.reportEvent(posId, RewardReportEvent.SHOW_CUSTOM_DIALOG);
        } else {
            RewardStatReporter.reportEvent(posId, RewardReportEvent.SHOW_CUSTOM_DIALOG_FAIL);
        }
        return ret;
    }

    /**
     * Returns without calling the callback when there is no delegate or no fetch params, so the
     * page gets no answer in those cases. When the current ad enables custom fetch, the requested
     * count moves into params.fetchCount and the loader is asked for one batch: a request of 3
     * sets fetchCount 3 and calls loadAd(1).
     */
    private void fetchAd(final int batch, final FetchCallback callback) {
        if (adDelegate == null) {
            GDTLogger.e("HippyRewardPageAct: adDelegate is null!");
            return;
        }
        GDTLogger.i("HippyRewardPageAct: do fetching!");

        final FetchModels.CustomFetchParams params = adDelegate.getFetchParams();
        if (params == null) {
            GDTLogger.e("HippyRewardPageAct: fetchParams is null!");
            return;
        }

        int fetchBatch = batch;
        if (currentAd != null && currentAd.isCustomFetchEnabled()) {
            params.fetchCount = batch;
            fetchBatch = 1;
        }

        RewardAdFetcher client = new RewardAdFetcher(params, new RewardAdFetcher.FetchListener() {
            @Override
            public void onLoadSucceeded(FetchModels.CustomFetchParams fetchParams, List<JSONObject> ads, String passthrough) {
                // The list length before appending. It is reported when nothing came back and is
                // passed to the delegate with the new ads.
                int size = 0;
                if (adDataList != null) {
                    size = adDataList.size();
                }
                // An empty result still calls success with the unchanged length, and
                // posPassthrough keeps its old value.
                if (CollectionUtil.isEmpty(ads)) {
                    callback.onFetchSuccess(size);
                    return;
                }
                GDTLogger.i("HippyRewardPageAct: resp fetch success : currentQueueLength =" + size + " new list size:" + ads.size());
                Iterator iterator = ads.iterator();

                while (iterator.hasNext()) {
                    JSONObject ad = (JSONObject) iterator.next();
                    if (JsonUtil.isNotEmpty(ad)) {
                        // Empty objects are skipped, so the list can grow by fewer entries than
                        // ads.size(), while the delegate still receives the whole list.
                        adDataList.add(ad.toString());
                    }
                }
                posPassthrough = passthrough;

                if (callback != null) {
                    callback.onFetchSuccess(adDataList.size());
                }
                if (adDelegate != null) {
                    // 下发数据
                    adDelegate.onAdsFetched(ads, size, true);
                }
            }

            @Override
            public void onLoadFailed(int code) {
                GDTLogger.i("HippyRewardPageAct: req fetch fail:" + code);
                if (callback != null) {
                    callback.onFetchFail(code);
                }
            }
        });
        client.loadAd(fetchBatch);
    }

    /**
     * Does nothing without both objects and a delegate. S2S reward is marked only when the
     * delegate's string is non-empty; the other configs are set every time.
     */
    private void fillRewardConfig(RewardAdParams ad, RewardAdInfo adInfo) {
        if (ad == null || adInfo == null || adDelegate == null) {
            return;
        }
        AdManager adManager = adDelegate;
        String s2sRewardInfo = adManager.getS2sRewardInfo();
        if (!TextUtils.isEmpty(s2sRewardInfo)) {
            ad.setS2sReward(true);
            ad.setS2sRewardInfo(JsonUtil.parse(s2sRewardInfo));
        }

        ad.setRewardConfig(JsonUtil.parse(adManager.getRewardConfig()));

        ad.setExtraRewardConfig(JsonUtil.parse(adManager.getExtraRewardConfig()));

        ad.setRewardFeedsConfig(adManager.getRewardFeedsConfig());

        Pair<Integer, JSONArray> rewardFeedsAdPosition = adManager.getRewardFeedsAdPosition();
        if (rewardFeedsAdPosition != null) {
            // The pair's first value is the single feeds position and its second is the array of
            // positions.
            ad.setFeedsAdPosition(rewardFeedsAdPosition.first.intValue());
            ad.setFeedsAdPositions(rewardFeedsAdPosition.second);
        }
    }

    /**
     * Stores the position, then pings at most one monitor URL per tick: the first valid,
     * unreported one whose playTime has been reached. With monitors at 3000 and 5000 and a first
     * tick at 6000, only the 3000 one fires, and the next tick fires the 5000 one.
     */
    @Override
    public void onAdTick(int position) {
        GDTLogger.d("HippyRewardPageAct: onAdTick = " + position);
        playPosition = position;
        // 上报广告监测链接
        if (currentAd == null) {
            return;
        }
        List<AdModel.PlayMonitor> monitorList = currentAd.getPlayMonitors();
        if (CollectionUtil.isEmpty(monitorList)) {
            return;
        }

        try {
            // 每次只上报第一条到达播放时间且未上报的监测链接
            for (AdModel.PlayMonitor info : monitorList) {
                if (info == null || !info.isValid() || info.reported || position < info.playTime) {
                    continue;
                }
                GDTLogger.d("HippyRewardPageAct: onTick video play monitor url: " + info.url + "playTime = " + info.playTime);
                MonitorUtil.report(info.url);
                // Marks the monitor so a later tick does not report it again.
                info.reported = true;
                break;
            }
        } catch (Throwable t) {
            GDTLogger.d(t.getMessage());
        }
    }

    /**
     * Turns "%d" into "__TIME__", so "watch %d s" becomes "watch __TIME__ s". Null or empty text
     * is returned unchanged.
     */
    private String replaceTimePlaceholder(String text) {
        return !TextUtils.isEmpty(text) ? text.replace("%d", "__TIME__") : text;
    }

    /**
     * Reports an exposure of type 2 plus the effective-view event.
     */
    @Override
    public void onEffectExposure() {
        GDTLogger.i("HippyRewardPageAct: onEffectExposure");
        reportExposureType(2);
        RewardStatReporter.reportEvent(posId, RewardReportEvent.EFFECTIVE_VIEW);
    }

    /**
     * Reports the error codes when an error is given. It then marks the current ad as
     * render-failed with native fallback and hands it to the delegate. The activity is finished
     * even when the error is null.
     */
    private void showPageFailedFor(ShowError error) {
        if (error != null) {
            GDTLogger.e("HippyRewardPageAct: show hippy page fail info = " + error.toString());
            try {
                // Any throwable from this report is logged so the fallback and finish still run.
                RewardStatReporter.reportEventWithParams(posId, RewardReportEvent.RSJ_SHOW_FAIL, 1.0d, new ExposureRecord[]{ExposureRecord.of("errorCode", String.valueOf(error.getCode())), ExposureRecord.of("subErrorCode", String.valueOf(error.getSubCode()))});
            } catch (Throwable throwable) {
                GDTLogger.e(throwable.getMessage());
            }
            reportErrorStat(1022052, error.getCode(), error.getSubCode());
        }
        if (adDelegate != null) {
            RewardAdInfo adInfo = currentAd;
            if (adInfo != null) {
                adInfo.setRenderFailed(true);
                adInfo.setFallbackToNative(true);

                adDelegate.onShowFailed(adInfo);
            }
        }
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Serialized params for the index, or null when out of range.
     */
    @Override
    public String onGetAdInfo(int index) {
        GDTLogger.i("HippyRewardPageAct: onGetAdInfo index = " + index);
        return getAdInfoString(index);
    }

    /**
     * Checks the enable flag and the key, then removes the entry from storage. The memory entries
     * for the key are dropped whatever storage returned, and a throwable is reported under its
     * class name and gives false.
     */
    @Override
    public boolean removeAdFromLocal(String adKey) {
        try {
            if (!isHippyCacheEnabled()) {
                GDTLogger.i("HippyRewardPageAct: [removeAdFromLocal] disable by wuji");
                RewardStatReporter.reportCacheEvent(posId, 204022L, "switchOff");
                return false;
            }
            if (TextUtils.isEmpty(adKey)) {
                GDTLogger.e("HippyRewardPageAct: [removeAdFromLocal] adKey is empty");
                RewardStatReporter.reportCacheEvent(posId, 204022L, "invalidAdKey");
                return false;
            }

            boolean ret = DkAdCache.remove(adKey);
            GDTLogger.i("HippyRewardPageAct: [removeAdFromLocal] removeDkAd = " + ret + ", adKey = " + adKey);
            RewardStatReporter.reportCacheEvent(posId, 204022L, ret ? "none" : "spReturnFail");
            localAdInfoCache.remove(adKey);
            adDataCache.remove(adKey);
            return ret;
        } catch (Throwable e) {
            RewardStatReporter.reportCacheEvent(posId, 204022L, e.getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Reports the dialog being shown with the same action id as onAdDialogClosed.
     */
    @Override
    public void onAdCloseDialogShowed(JSONObject params) {
        GDTLogger.i("HippyRewardPageAct: onAdCloseDialogShowed with params");
        RewardStatReporter.reportEvent(posId, RewardReportEvent.RSJ_CLOSE_DIALOG_SHOW);
        reportEvent(1022063);
    }

    /**
     * Only a playedDuration of 0 counts as a fresh start: it clears playCompleted, resets the
     * segment start and reports. Any other value is only logged.
     */
    @Override
    public void onAdPlayStart(long playedDuration) {
        GDTLogger.i("HippyRewardPageAct: onAdPlayStart: playedDuration = " + playedDuration);
        if (playedDuration == 0l) {
            playCompleted = false;
            lastPlayPosition = 0;
            RewardStatReporter.reportEvent(posId, RewardReportEvent.ON_AD_PLAY_START);
            reportEvent(1022053);
        }
    }

    /**
     * Sends the mute state both as a named field and as code 1 for muted or 0 for unmuted.
     */
    @Override
    public void onUserSetMute(boolean muted) {
        GDTLogger.i("HippyRewardPageAct: onUserSetMute : " + muted);
        RewardStatReporter.reportEventWithParams(posId, RewardReportEvent.HIPPY_MUTE, 1.0d, new ExposureRecord[]{ExposureRecord.of("mute", muted ? "true" : "false")});
        reportErrorStatWithCode(1022067, muted ? 1 : 0);
    }

    /**
     * A null reward sends an empty passback string.
     */
    @Override
    public void onRequestRewardPage(RewardEvent reward) {
        requestRewardPage(true, true, reward != null ? reward.passbackInfo : "");
    }

    /**
     * Left-top texts are rewritten in place. A second call leaves them unchanged because no "%d"
     * remains. The close-dialog texts are rebuilt from the raw field each time. The ad itself is
     * only checked for null.
     */
    public void prepareTipsText(RewardAdInfo adInfo) {
        if (null == adInfo) {
            return;
        }
        if (!TextUtils.isEmpty(unmetLeftTopText)) {
            unmetLeftTopText = replaceTimePlaceholder(unmetLeftTopText);
        }
        if (!TextUtils.isEmpty(hasDoneLeftTopText)) {
            hasDoneLeftTopText = replaceTimePlaceholder(hasDoneLeftTopText);
        }

        if (!TextUtils.isEmpty(rewardCloseDialogText)) {
            closeDialogText = replaceTimePlaceholder(rewardCloseDialogText);
            closeDialogTextAlt = replaceTimePlaceholder(rewardCloseDialogText);
        }
    }

    /**
     * Returns null when disabled, keyless, empty in storage, or on a throwable. A hit in memory
     * skips storage; a hit in storage is kept in memory for the next read, and each outcome is
     * reported with its reason.
     */
    @Override
    public String readAdFromLocal(String adKey) {
        try {
            if (!isHippyCacheEnabled()) {
                GDTLogger.i("HippyRewardPageAct: [getAdFromLocal] disable by wuji");
                RewardStatReporter.reportCacheEvent(posId, 204021L, "switchOff");
                return null;
            }
            if (TextUtils.isEmpty(adKey)) {
                GDTLogger.e("HippyRewardPageAct: [readAdFromLocal] adKey is empty");
                RewardStatReporter.reportCacheEvent(posId, 204021L, "invalidAdKey");
                return null;
            }

            // 缓存中读取 adInfo 信息
            String adFromCache = localAdInfoCache.get(adKey);
            if (!TextUtils.isEmpty(adFromCache)) {
                GDTLogger.i("HippyRewardPageAct: [readAdFromLocal] get dkAdInfo from mDKAdCacheMap, adKey = " + adKey);
                RewardStatReporter.reportCacheEvent(posId, 204021L, "existInMemory");
                return adFromCache;
            }

            // 从 sp 中读取广告数据
            String dkAdInfo = DkAdCache.getDkAdInfo(adKey);
            if (TextUtils.isEmpty(dkAdInfo)) {
                GDTLogger.e("HippyRewardPageAct: [readAdFromLocal] ad from sp is empty, adKey = " + adKey);
                RewardStatReporter.reportCacheEvent(posId, 204021L, "getEmpty");
                return null;
            }

            localAdInfoCache.put(adKey, dkAdInfo);
            RewardStatReporter.reportCacheEvent(posId, 204021L, "none");
            return dkAdInfo;
        } catch (Throwable e) {
            RewardStatReporter.reportCacheEvent(posId, 204021L, e.getClass().getSimpleName());
        }
        return null;
    }

    /**
     * Reports the start of rendering even for an index out of range, which leaves currentAd
     * unchanged. A valid index makes that ad current, publishes it to SdkInfoHolder and, when
     * hippyCallbackOnAdPlay matches, tells the delegate.
     */
    @Override
    public void onAdPresent(int index) {
        GDTLogger.i("HippyRewardPageAct: onAdPresent index = " + index);
        RewardStatReporter.reportEvent(posId, RewardReportEvent.RSJ_START_RENDER);
        if (CollectionUtil.isEmpty(adDataList) || index < 0 || index >= adDataList.size()) {
            return;
        }

        currentAd = new RewardAdInfo(adDataList.get(index));
        SdkInfoHolder.getInstance().setAdInfo(currentAd.getAdInfo());
        if (ConfigManager2.isPosConfigEqual(posId, "hippyCallbackOnAdPlay", 1, 1)) {
            if (adDelegate != null) {
                adDelegate.onAdPlay(currentAd, index);
            }
        }

        GDTLogger.i("HippyRewardPageAct: update ad info");
    }

    @Override
    public void onAdShowed() {
        GDTLogger.i("HippyRewardPageAct: onAdShowed");
        RewardStatReporter.reportEvent(posId, RewardReportEvent.ON_AD_SHOW);
    }

    /**
     * An empty key means the current ad; any other key is resolved through memory or storage. When
     * no ad is found, the failure is reported with its source and nothing else happens. Otherwise
     * the ad is tagged as a reward-video ad, the click is reported, and a click component is built
     * and started.
     */
    @Override
    public void onAdClicked(ClickParams clickInfo) {
        if (null == clickInfo) {
            return;
        }
        GDTLogger.i("HippyRewardPageAct: [onAdClicked] adKey = " + clickInfo.adKey);

        AdModel ad;
        boolean isDefaultAdKey = TextUtils.isEmpty(clickInfo.adKey);
        if (isDefaultAdKey) {
            ad = currentAd;
        } else {
            ad = getRewardAdFromLocal(clickInfo.adKey);
        }

        if (null == ad) {
            String source = isDefaultAdKey ? "adList" : "hippyAdCache";
            RewardStatReporter.reportEventWithParams(posId, RewardReportEvent.FAIL_CLICK, 1.0d, new ExposureRecord[]{ExposureRecord.of("adSource", source)});
            return;
        }

        // 数据准备无问题，上报
        RewardStatReporter.reportEvent(posId, RewardReportEvent.CLICK_AD);

        ad.setAdType(AdType.REWARDVIDEOAD);

        GDTLogger.i("HippyRewardPageAct: onAdClicked :" + clickInfo.clickArea);
        // 点击上报
        ReportUtil.report(1022061, clickInfo.clickArea, posId, ad.getAdInfo(), null);
        // The clicked view is held through a WeakReference; the anti-spam string comes from the
        // page's params or from the helper.
        ClickContext context = new ClickContext<>(new WeakReference<>(clickInfo.view));
        context.setAntiSpam(generateAntiSpam(clickInfo.antiSpamParams));
        context.setClickArea(clickInfo.clickArea);
        context.setClickPosition(-1);
        context.setPageCallback(this);

        ClickInfo.ActionParams action = new ClickInfo.ActionParams();
        final int rewardPageClickCount = clickInfo.rewardPageClickCount;
        // A negative page count means none was given and leaves the count unset; otherwise it adds
        // one, so 0 becomes 1.
        if (rewardPageClickCount >= 0) {
            action.setClickCount(rewardPageClickCount + 1);
        }
        action.setFromRewardPage(true);

        ClickInfo.BasicInfo clickInfoEx = new ClickInfo.BasicInfo(ad.getAdId(), ad.getCampaignId(), posId);

        int clickType = mapAdTypeToReportType(clickInfo.clickArea);

        ClickInfo.ExtraInfo clickExtraInfo = buildClickExtraInfo();
        ClickInfo click = new ClickInfo.Builder().setAdModel(ad).setBasicInfo(clickInfoEx).setContext(context).
                setActionParams(action).setClickTypeInfo(new ClickInfo.ClickTypeInfo(clickType)).
                setExtraRewardInfo(buildExtraRewardInfo(clickInfo.extraRewardInfo, clickInfo.downloadEnabledWithExtraReward)).setJumpParams(clickInfo.jumpParams)
                .setExtraInfo(clickExtraInfo)
                .build();
        click.setReportCallback(ClickReportHelper.wrap(this));
        final ClickComponent component = new ClickComponent.Builder().setClickInfo(click).build();
        final boolean shouldExitAfterClick = clickInfo.exitAfterClick;
        final boolean isTriggerExtraRewardClick = clickInfo.triggerExtraRewardClick;
        // Errors are ignored. On completion, an extra-reward click whose result is CLOSE_AD tells
        // the page about the app launch. The page exits only when the click asked for it and
        // shouldExitAfterClick() also agrees.
        component.getProcessor().start(new ClickCallback() {
            @Override
            public void onError(ClickAction action, ClickResult result, Exception e) {
            }

            @Override
            public void onComplete(ClickAction action, ClickResult result) {
                if (null != result) {
                    GDTLogger.i("HippyRewardPageAct: " + result);
                    if (isTriggerExtraRewardClick) {
                        if (result.getCode() == ClickResultCodes.Code.CLOSE_AD) {
                            RewardEventHelper.notifyLaunchApp(hippyPageController, false);
                        }
                    }
                }
                if (shouldExitAfterClick && shouldExitAfterClick()) {
                    RewardStatReporter.reportEvent(posId, RewardReportEvent.EXIT_AFTER_CLICK);
                    exitPage();
                }
            }
        });

        // Set right after processing starts, without waiting for completion, so later video
        // reports use scene 2.
        reportScene = 2;
    }

    /**
     * Only logs the ad's index; nothing else happens on a failed download.
     */
    public void onDownloadFailed(RewardAdInfo adInfo) {
        if (null == adInfo) {
            return;
        }

        GDTLogger.i("HippyRewardPageAct: onDownloadFailed fail with index "
                + adInfo.getIndex());
    }

    @Override
    public void onDialogButtonShow(JSONObject params) {
        RewardStatReporter.reportEvent(posId, RewardReportEvent.RSJ_EFFECTIVE_TIME_AREA_SHOW);
        GDTLogger.i("HippyRewardPageAct: onDialogButtonShow" + params);
    }

    /**
     * The position at resume becomes the start of the next reported segment.
     */
    @Override
    public void onAdPlayResume() {
        lastPlayPosition = playPosition;
        GDTLogger.i("HippyRewardPageAct: onAdPlayResume");
        RewardStatReporter.reportEvent(posId, RewardReportEvent.ON_AD_PLAY_RESUME);
        reportEvent(1022055);
    }

    /**
     * When an ad is current, the position becomes its full duration in milliseconds, so 15 s gives
     * 15000 whatever was passed in. The completion flag is set after the report and allows back
     * press to exit.
     */
    @Override
    public void onAdPlayComplete(long position) {
        GDTLogger.i("HippyRewardPageAct: onAdPlayComplete : position = " + position);
        if (currentAd != null) {
            playPosition = currentAd.getVideoDuration() * 1000;
        } else {
            playPosition = (int) position;
        }
        RewardStatReporter.reportEvent(posId, RewardReportEvent.ON_PLAY_COMPLETE);
        reportEvent(1022056);

        reportVideoInfo(0);
        playCompleted = true;
    }

    /**
     * Same serialized data as onGetAdInfo. It does not change currentAd; only onAdPresent does
     * that.
     */
    @Override
    public String onSwitchAd(int index) {
        GDTLogger.i("HippyRewardPageAct: onSwitchAd" + index);
        return getAdInfoString(index);
    }

    @Override
    public void onFetchAd(int batch, FetchCallback callback) {
        GDTLogger.i("HippyRewardPageAct: onFetchAd count = " + batch);
        RewardStatReporter.reportEvent(posId, RewardReportEvent.FETCH_AD);
        fetchAd(batch, callback);
    }

    /**
     * Reports 1022065 when ret is true, otherwise 1022064.
     */
    @Override
    public void onAdCloseDialogClicked(boolean ret) {
        GDTLogger.i("HippyRewardPageAct: onAdCloseDialogClicked = " + ret);
        RewardStatReporter.reportEvent(posId, RewardReportEvent.RSJ_CLOSE_DIALOG_CLICK);
        reportEvent(ret ? 1022065 : 1022064);
    }

    /**
     * Exits whatever the played duration was.
     */
    @Override
    public void onAdClosed(long playedDuration) {
        GDTLogger.i("HippyRewardPageAct: onAdClosed with playedDuration = " + playedDuration);
        RewardStatReporter.reportEvent(posId, RewardReportEvent.RSJ_AD_CLOSED);
        exitPage();
    }

    /**
     * Status 1 dispatches the earned reward and, when hippyEnableExtraRewardCloseAd matches and
     * the extra reward fired, closes the ad. Any other status asks for another reward page when
     * againRewardEnabled is set, and otherwise dispatches the unearned result.
     */
    @Override
    public void onUserEarnedReward(RewardEvent reward) {
        if (reward == null) {
            GDTLogger.e("HippyRewardPageAct: onUserEarnedReward reward is null");
            return;
        }
        GDTLogger.i("HippyRewardPageAct: onUserEarnedReward:" + reward.toString());
        String passbackInfo = reward.passbackInfo;
        if (reward.status == 1) {
            RewardStatReporter.reportEvent(posId, RewardReportEvent.EARNED_REWARD);
            dispatchRewardEarned(passbackInfo);
            if (ConfigManager2.isPosConfigEqual(posId, "hippyEnableExtraRewardCloseAd", 0, 1)) {
                if (reward.extraRewardTriggered) {
                    GDTLogger.i("HippyRewardPageAct:  extraReward trigger ad closed!");
                    closeAd();
                }
            }
        } else {
            RewardStatReporter.reportEvent(posId, RewardReportEvent.UNEARNED_REWARD);
            if (reward.againRewardEnabled) {
                GDTLogger.i("HippyRewardPageAct: again RewardEnabled");
                requestRewardPage(true, false, passbackInfo);
            } else {
                dispatchRewardUnearned(passbackInfo);
            }
        }
    }

    /**
     * A native-render report is handled as a show failure, so it finishes the activity.
     */
    @Override
    public void onNativeRenderer(int code, String detail) {
        GDTLogger.i("HippyRewardPageAct: onNativeRenderer status = " + code + " errorMeg = " + detail);

        showPageFailedFor(new ShowError(code, detail));
    }

    /**
     * Only the "Clicked" event is forwarded to the delegate; all other names are ignored.
     */
    @Override
    public void onADLifeEvent(ADLifeEvent event) {
        GDTLogger.d("HippyRewardPageAct:  OnADLifeEvent:" + event.getName());
        String eventString = event.getName();
        switch (eventString) {
            case "Clicked":
                if (adDelegate != null) {
                    adDelegate.onAdClicked();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes the data on to the delegate when one exists.
     */
    @Override
    public void onModuleEvent(String data) {
        GDTLogger.i("HippyRewardPageAct: onModuleEvent data  = " + data);
        if (adDelegate != null) {
            adDelegate.onModuleEvent(data);
        }
    }

    /**
     * Each check fails with its own reported reason, in order: cache flag, key, empty list, index
     * range, params build, serialization, storage write. The params are built through
     * getAdDataByIndex, so the saved copy carries the texts and view size of the moment it was
     * saved. After a successful write, both memory entries are dropped so later reads load the new
     * copy from storage.
     */
    @Override
    public boolean saveAdToLocal(String adKey, int adIndex) {
        try {
            if (!isHippyCacheEnabled()) {
                GDTLogger.i("HippyRewardPageAct: [saveAdToLocal] disable by wuji");
                RewardStatReporter.reportCacheEvent(posId, 204020L, "switchOff");
                return false;
            }
            if (TextUtils.isEmpty(adKey)) {
                GDTLogger.e("HippyRewardPageAct: [saveAdToLocal] adKey is empty");
                RewardStatReporter.reportCacheEvent(posId, 204020L, "invalidAdKey");
                return false;
            }

            if (ListHelper.isEmpty(adDataList)) {
                GDTLogger.e("HippyRewardPageAct: [saveAdToLocal] adList is empty");
                RewardStatReporter.reportCacheEvent(posId, 204020L, "invalidAdList");
                return false;
            }

            if (adIndex < 0 || adIndex >= adDataList.size()) {
                GDTLogger.e("HippyRewardPageAct: [saveAdToLocal] illegal adIndex = " + adIndex);
                RewardStatReporter.reportCacheEvent(posId, 204020L, "invalidAdIndex");
                return false;
            }

            RewardAdParams adInfo = getAdDataByIndex(adIndex);
            if (adInfo == null) {
                GDTLogger.e("HippyRewardPageAct: [saveAdToLocal] dkAdData is null, adKey = "
                        + adKey + ", adIndex = " + adIndex);
                RewardStatReporter.reportCacheEvent(posId, 204020L, "invalidDkAdData");
                return false;
            }

            String adInfoString = RewardAdSerializer.serialize(adInfo);
            if (TextUtils.isEmpty(adInfoString)) {
                GDTLogger.e("HippyRewardPageAct: [saveAdToLocal] dkAdInfoString is empty, adKey = "
                        + adKey + ", adIndex = " + adIndex);
                RewardStatReporter.reportCacheEvent(posId, 204020L, "invalidDkAdInfo");
                return false;
            }

            boolean ret = DkAdCache.save(adKey, adInfoString);
            if (!ret) {
                GDTLogger.e("HippyRewardPageAct: [saveAdToLocal] fail to save dkAdInfo, adKey = "
                        + adKey + ", adIndex = " + adIndex);
                RewardStatReporter.reportCacheEvent(posId, 204020L, "spReturnFail");
                return false;
            }

            localAdInfoCache.remove(adKey);
            adDataCache.remove(adKey);
            GDTLogger.i("HippyRewardPageAct: [saveAdToLocal] success to save adInfo, adIndex = " + adIndex + ", adKey = " + adKey);
            RewardStatReporter.reportCacheEvent(posId, 204020L, "none");
            return true;
        } catch (Throwable e) {
            GDTLogger.e("HippyRewardPageAct: [saveAdToLocal] error: " + e.getMessage()
                    + ", adKey = " + adKey + ", adIndex = " + adIndex, e);
            RewardStatReporter.reportCacheEvent(posId, 204020L, e.getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Only logs the ad's index.
     */
    public void onDownloadCompleted(RewardAdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        GDTLogger.i("HippyRewardPageAct: onDownloadCompleted ad with index " + adInfo.getIndex());
    }

    /**
     * Integer.MAX_VALUE in a code argument leaves that field out. error_code also adds "type", the
     * current ad's render type or -1 when there is no ad. The JS version is always sent, and the
     * template id only when the current ad has a template.
     */
    private void reportErrorStat(int action, int errorCode, int subErrorCode) {
        StatParams params = new StatParams();
        final RewardAdInfo ad = currentAd;
        if (errorCode != Integer.MAX_VALUE) {
            params.put("error_code", Integer.valueOf(errorCode));
            params.put("type", Integer.valueOf(ad != null ? ad.getRenderType() : -1));
        }
        if (subErrorCode != Integer.MAX_VALUE) {
            params.put("subErrorCode", Integer.valueOf(subErrorCode));
        }
        params.put("rhJsVersion", SdkInfoHolder.getInstance().getJsVersion());
        final RewardAdInfo.AdTemplate template = ad != null ? ad.getTemplate() : null;
        if (template != null) {
            params.put("rhTemplateId", template.templateId);
        }

        ReportUtil.report(action, 0, posId,
                ad != null ? ad.getAdInfo() : null, params);
    }

    private void reportErrorStatWithCode(int action, int errorCode) {
        reportErrorStat(action, errorCode, Integer.MAX_VALUE);
    }

    /**
     * Returns null for empty JSON, and a partly filled object if reading throws midway.
     * rewardOnClick tests bit 4 of extraRewardFlag: 6 (binary 110) gives true and 3 (binary 011)
     * gives false.
     */
    private ClickInfo.ExtraRewardInfo buildExtraRewardInfo(final JSONObject hippyExtraRewardInfo, final int downloadEnabledWithExtraReward) {
        if (JsonUtil.isEmpty(hippyExtraRewardInfo)) {
            GDTLogger.e(" generate reward feature ad data is null");
            return null;
        }
        ClickInfo.ExtraRewardInfo extraInfo = null;
        try {
            GDTLogger.i("HippyRewardPageAct: hippyExtraRewardInfo = " + hippyExtraRewardInfo);

            extraInfo = new ClickInfo.ExtraRewardInfo();

            extraInfo.downloadEnabledWithExtraReward = downloadEnabledWithExtraReward;
            int triggerType = JsonUtil.optInt(hippyExtraRewardInfo, "extraRewardFlag");
            GDTLogger.i(String
                    .format("HippyRewardPageAct: generate reward feature trigger type is %d", triggerType));
            extraInfo.rewardOnClick = (triggerType & 4) == 4;
            extraInfo.toastDuration = JsonUtil.optInt(hippyExtraRewardInfo, "toastDuration");
            extraInfo.toastText = JsonUtil.optString(hippyExtraRewardInfo, "toastText");
            extraInfo.guideRewardText = JsonUtil.optString(hippyExtraRewardInfo, "guideRewardText");
            extraInfo.giveRewardText = JsonUtil.optString(hippyExtraRewardInfo, "giveRewardText");
            extraInfo.extraRewardIcon = JsonUtil.optString(hippyExtraRewardInfo, "extraRewardIcon");
            extraInfo.earnedExtraReward = JsonUtil.optBoolean(hippyExtraRewardInfo, "isEarnedExtraReward");
            extraInfo.extraRewardUnitAndCount = JsonUtil.optString(hippyExtraRewardInfo, "extraRewardUnitAndCount");
        } catch (Throwable throwable) {
            GDTLogger.e(throwable.getMessage());
        }

        return extraInfo;
    }

    /**
     * Each key is handled on its own, so one call can send several notices. They reach the
     * controller with the last argument true, while onActivityResult sends false.
     */
    @Override
    public void onCall(JSONObject data) {
        GDTLogger.i("HippyRewardPageAct: onCall : " + data);
        if (JsonUtil.has(data, "extraRewardPageClicked")) {
            boolean isTriggerExtraRewardClick = JsonUtil.getBoolean(data, "extraRewardPageClicked", false);
            RewardEventHelper.notifyExtraRewardPageClicked(isTriggerExtraRewardClick, hippyPageController, true);
        }
        if (JsonUtil.has(data, "expTime")) {
            long retainTime = JsonUtil.getLong(data, "expTime", 0L);
            RewardEventHelper.notifyExposureTime(retainTime, hippyPageController, true);
        }
        if (JsonUtil.has(data, "launchApp")) {
            RewardEventHelper.notifyLaunchApp(hippyPageController, true);
        }
    }
}
