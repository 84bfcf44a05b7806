/*
 * Routes each launch of the app to the screen its intent asks for, running splash, login and
 * password steps first when needed. onCreate and onNewIntent pass the intent to
 * handleIntentTarget, which sets targetType and stores it, with related file, activity and URI
 * data, in the application's event tracker under numeric keys. onStart then runs routeToTarget
 * once, which may show an account-switch dialog, start the splash step chain or skip straight on.
 * jump() and the splash chain's callback both post request 1005 to onActivityResult, which leads
 * through 1004 either to login (result 1003) or to jumpToTargetActivity. That method starts the
 * screen for targetType, and onActivityResult turns most returns from those screens into a route
 * home or a finish.
 */
package com.qq.qcloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewStub;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.group.GroupListActivity;
import com.qq.qcloud.activity.group.photo.GroupSndLevelActivity;
import com.qq.qcloud.activity.picker.PickerActivity;
import com.qq.qcloud.activity.picker.PickerGalleryActivity;
import com.qq.qcloud.activity.picker.PickerLocalMediaConfig;
import com.qq.qcloud.activity.taskman.TaskManageActivity;
import com.qq.qcloud.activity.vip.ui.VipPayActivity;
import com.qq.qcloud.ad.AdService;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.ai.AddAIActivity;
import com.qq.qcloud.channel.PushChannel;
import com.qq.qcloud.cleanup.cleanVelnelia.ScanCleanFilesActivity;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.helper.CrashHelper;
import com.qq.qcloud.helper.TbsHelper;
import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.indept.ValidateIndependentPasswordActivity;
import com.qq.qcloud.login.LoginActivity;
import com.qq.qcloud.notify.ActivityData;
import com.qq.qcloud.notify.view.NotifyWebviewActivity;
import com.qq.qcloud.openin.OpenInRequestDispatchActivity;
import com.qq.qcloud.openin.OpenInUtils;
import com.qq.qcloud.openin.TransferFileActivity;
import com.qq.qcloud.outlink.OutLinkVideoActivity;
import com.qq.qcloud.outlink.OutlinkItem;
import com.qq.qcloud.picker.PickFileActivity;
import com.qq.qcloud.plugin.clipboard.ClipboardActivity;
import com.qq.qcloud.qrcode.CaptureActivity;
import com.qq.qcloud.recycle.RecycleBinActivity;
import com.qq.qcloud.report.AttaReporter;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.search.SearchActivity;
import com.qq.qcloud.utils.DeviceUtil;
import com.qq.qcloud.utils.FormatUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.StringUtil;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;
import com.qq.qcloud.wxpicker.WXPickerActivity;

import device.DeviceUtils;

import ui.dialog.AlertDialogFragment;

import launch.AvatarSplashStep;
import launch.ContentCheckStep;
import app.launch.DelayStep;
import app.launch.IndependentPwdStep;
import app.launch.LaunchAdStep;
import app.launch.SplashAdStep;
import app.launch.TempSplashStep;

import noteopen.NoteViewLauncher;

import app.openin.OpenInHelper;
import app.openin.OutLinkVideoHelper;

import params.BundleParams;
import params.IntentParams;

import sdk.H5PayUtils;

import privacy.PrivacyHelper;

import app.team3.RootPathConfig;

import samsung.SamsungAccountHelper;

import app.splash.SplashTimeManager;

import step.ChainResultStep;
import step.ChainStep;
import step.TimeoutConcurrentResultStep;

import stepcore.Step;
import stepcore.StepCallback;

import widget2.WidgetManager;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class VelneliaRootActivity extends BaseFragmentActivity {
    private static final String TAG = "VelneliaRootActivity";

    /**
     * Destination code chosen by handleIntentTarget. It defaults to 1, which
     * jumpToTargetActivity's final else branch sends to openHome. Several request-code handlers in
     * onActivityResult reset it to 1 after the opened page returns.
     */
    public int targetType = 1;
    /**
     * Holds the target that was stored under event-tracker key 8 before the current intent
     * overwrote it. For example, if the last launch stored 20 and a new intent maps to 1, this is
     * 20 and targetType is 1, so routeToTarget does not finish the other activities.
     */
    public int cachedTargetType = 1;

    /**
     * No extras are set, so the launch relies on handleIntentTarget's defaults for whatever the
     * intent matches.
     */
    public static void startFromActivity(Activity activity) {
        Intent intent = new Intent(activity, VelneliaRootActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Starts a fresh task with skip_splash set. shouldShowHome honours the flag only for targets
     * outside skipTargetTypes, and only while SplashTimeManager has no recorded show time.
     */
    public static void launchSkipSplash(Context context) {
        Intent intent = new Intent(context, VelneliaRootActivity.class);
        intent.putExtra("skip_splash", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Set by startClearStack. Together with CLEAR_TOP it brings this activity forward, and
     * onCreate or onNewIntent then only finishes it.
     */
    private static final String INTENT_KEY_CLEAR_ACTIVITY_STACK = "intent_key_clear_activity_stack";
    /**
     * Written into the saved state by onSaveInstanceState, so a recreated instance finds it in
     * onCreate and finishes instead of routing again.
     */
    private static final String INTENT_KEY_IS_AUTO_RECREATE = "INTENT_KEY_IS_AUTO_RECREATE";

    /**
     * 这些目标即使带skip_splash参数也不跳过开屏
     */
    public static final int[] skipTargetTypes = new int[]{1, 18};

    /**
     * Routing deferred from onCreate to onStart. onStart clears it before running it, so routing
     * happens once per creation and not on every later onStart.
     */
    public Runnable pendingStart = null;
    /**
     * Set from the title query parameter for target 28 and read by openMemoryFromPush. Like
     * memoryDate and query, it is not reset, so a value from an earlier intent stays until a new
     * one overwrites it.
     */
    public String memoryTitle;
    public String memoryDate;
    /**
     * Raw URI query saved for targets 18 and 23 and later parsed by openOutLinkVideo or
     * openOutLinkTransfer. For 18 it carries an extra auto_play pair.
     */
    public String query;
    /**
     * Set through setResumeFlag when the splash ad finishes. While true, every onResume reports
     * code 10003 to the splash controller.
     */
    public boolean resumeFlag = false;
    /**
     * Step chain built by startSplash. It is null before that and is cleared when request 1005 is
     * handled. onNewIntent checks whether it is still running before routing again.
     */
    public TimeoutConcurrentResultStep splashController;
    /**
     * Read from the from_widget extra in onCreate; openHome and openHomeTab clear it once home is
     * opened.
     */
    public boolean fromWidget = false;

    @Override
    public void onCreate(Bundle savedData) {
        // Runs before the privacy check and before super.onCreate.
        initAppState();
        // When the privacy helper says the app must close, onCreate returns here with nothing else
        // done.
        if (PrivacyHelper.finishApp(this)) {
            return;
        }
        super.onCreate(savedData);

        setContentView(R.layout.activity_splash_full, false, true);
        // While the privacy dialog is still required, hand off to RequestPrivacyActivity and
        // finish; this instance does no routing.
        if (PrivacyHelper.isPrivacyDialogAvailable(false)) {
            RequestPrivacyActivity.Companion.startWithRoot(this);
            finish();
            return;
        }

        // A browser-menu intent is fully handled by TbsHelper, and the activity ends without
        // choosing a target.
        if (TbsHelper.isTbsMenuIntent(getIntent())) {
            TbsHelper.handleTbsMenuClick(this, getIntent());
            LogUtils.logInfo(TAG, "tbs finish activity");
            finish();
            return;
        }

        // A crash recorded by CrashHelper is rethrown as an IllegalStateException carrying its
        // value, which ends the launch at this point.
        if (CrashHelper.getLastCrash() != null) {
            throw new IllegalStateException(CrashHelper.getLastCrash());
        }

        // The activity stays invisible while it routes. The splash views come from ViewStubs only
        // if startSplash runs.
        setVisible(false);
        setActivityWithoutLock();

        // savedData may be null on a first launch; the bundle is only read when it is not null.
        IntentParams intentParams = new IntentParams(getIntent());
        BundleParams bundle = new BundleParams(savedData);
        boolean isClearActivityStack = intentParams.getBoolean(INTENT_KEY_CLEAR_ACTIVITY_STACK, false);
        // There are three outcomes. A clear-stack request finishes at once. A restore whose saved
        // state carries the recreate flag also finishes. Otherwise the intent is parsed and
        // routing is deferred to onStart.
        if (isClearActivityStack) {
            finish();
            LogUtils.logInfo(TAG, "activity stack clear");
        } else if (savedData != null && bundle.getBoolean(INTENT_KEY_IS_AUTO_RECREATE)) {
            LogUtils.logInfo(TAG, "activity recreate ");
            // 自动恢复，不再创建
            finish();
        } else {
            // false means the intent named something that cannot be served, such as an unknown
            // assistant page, an unparsable web URI, or missing file or share info, so the
            // activity finishes.
            boolean handled = handleIntentTarget(intentParams.getIntent());
            if (!handled) {
                LogUtils.logInfo(TAG, "activity finish on create");
                finish();
                return;
            }

            fromWidget = intentParams.getBoolean("from_widget", false);
            setupUi();
            // Routing starts other activities and may show dialogs, so it waits for onStart
            // instead of running inside onCreate.
            pendingStart = new Runnable() {
                @Override
                public void run() {
                    runPendingRoute(VelneliaRootActivity.this);
                }
            };
        }
    }

    /**
     * Called first in onCreate, ahead of the privacy check and super.onCreate.
     */
    public final void initAppState() {
        initAppFeatures();
        PrivacyHelper.launchZeroFlow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only after the splash ad has finished with hasAdvertReuse true. Code 10003 with result 0
        // is then passed to the controller on each resume.
        if (resumeFlag) {
            if (splashController != null) {
                splashController.onStepResult(10003, 0, null);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.logInfo(TAG, "onNewIntent");
        // setIntent makes later getIntent calls in shouldShowHome, pickFile, openUploadPicker,
        // openShareDownload and others read this new intent instead of the launch one.
        setIntent(intent);
        boolean isClearActivityStack = new IntentParams(getIntent()).getBoolean(INTENT_KEY_CLEAR_ACTIVITY_STACK, false);
        if (isClearActivityStack) {
            finish();
            LogUtils.logInfo(TAG, "activity stack clear");
            return;
        }
        boolean handled = handleIntentTarget(getIntent());
        if (!handled) {
            LogUtils.logInfo(TAG, "activity stack clear finsh onnew intent");
            finish();
            return;
        }
        // Routes again unless a splash chain is still running and the target is home. In that case
        // the chain's callback will post 1005 itself and continue to the home page.
        if (splashController == null || !splashController.isRunning() || targetType != 1) {
            routeToTarget();
        } else {
            LogUtils.logWarn(TAG, "executor is running, skip new intent jump to home");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != pendingStart) {
            // Cleared before running, so routing started from here cannot trigger itself a second
            // time.
            Runnable runnable = pendingStart;
            pendingStart = null;
            runnable.run();
        }
    }

    public final void initAppFeatures() {
        VelneliaApplication app = (VelneliaApplication) getApplication();
        // The splash is restarted through the application only when DeviceUtil reports that init
        // was skipped and the application's isMmkvNotExist check is true.
        if (DeviceUtil.isInitSkipped() && app.isMmkvNotExist(this)) {
            app.restartSplash(app);
        }
    }

    public final boolean handleIntentTarget(Intent intent) {
        IntentParams intentParams = new IntentParams(intent);
        // internal_jump intents reuse the target stored under event-tracker key 8 by an earlier
        // call instead of parsing the intent again. Keys 1 and 9 are then left as they were.
        boolean internalJump = intentParams.getBoolean("internal_jump", false);
        OpenInUtils.OpenInResult openInResult = null;
        ActivityData activityData = null;
        // 内部跳转无需重新解析target和相关数据，直接取上次缓存的值
        if (internalJump) {
            targetType = getTargetType();
            cachedTargetType = targetType;
            LogUtils.logDebug(TAG, "get target activity from cache:" + targetType);
        } else {
            // The OpenInHelper predicates are tested in this fixed order and the first match wins,
            // so an intent matching several of them is decided by the earliest branch.
            boolean byBixby = OpenInHelper.isBixbyIntent(intent);
            // In the assistant branch, each recognised page maps to its own target. Any other
            // assistant intent returns false, and the caller finishes.
            if (byBixby) {
                if (OpenInHelper.isFilePageIntent(intent)) {
                    targetType = 38;
                } else if (OpenInHelper.isAlbumPageIntent(intent)) {
                    targetType = 39;
                } else if (OpenInHelper.isVoiceNoteIntent(intent)) {
                    targetType = 36;
                    ReportDispatcher.reportById(50007);
                } else if (OpenInHelper.isPhotoPageIntent(intent)) {
                    targetType = 40;
                } else if (OpenInHelper.isLocalFilePageIntent(intent)) {
                    targetType = 41;
                } else {
                    return false;
                }
            } else if (OpenInHelper.isSearchBarIntent(intent)) {
                targetType = 29;
            } else if (OpenInHelper.isVipPayIntent(intent)) {
                targetType = 26;
            } else if (OpenInHelper.isCameraViewIntent(intent)) {
                targetType = 33;
            } else if (OpenInHelper.isRecycleBinIntent(intent)) {
                targetType = 27;
            } else if (OpenInHelper.isRecentFeedsIntent(intent)) {
                targetType = 20;
            } else if (OpenInHelper.isThesedaysIntent(intent)) {
                targetType = 32;
                // The date query parameter is kept for openMemory. With no data URI, any earlier
                // memoryDate stays.
                Uri uri = intentParams.getData();
                if (uri != null) {
                    memoryDate = uri.getQueryParameter("date");
                }
                LogUtils.logInfo(TAG, " memory date : " + memoryDate);
            } else if (OpenInHelper.isGiftActivityIntent(intent)) {
                targetType = 25;
            } else if (OpenInHelper.isDailySignIntent(intent)) {
                targetType = 34;
            } else if (OpenInHelper.isFaceViewIntent(intent)) {
                targetType = 31;
            } else if (OpenInHelper.isGroupJoinIntent(intent)) {
                LogUtils.logError(TAG, "isGroupJoinSchema url=" + (intent == null ? null : intent.getData()));
                targetType = 21;
            } else if (OpenInHelper.isGroupUploadIntent(intent)) {
                targetType = 22;
            } else if (OpenInHelper.isShareGroupIntent(intent)) {
                targetType = 24;
            } else if (OpenInHelper.isWyschemeLink(intent)) {
                // The push click is reported with its payload when key_push_data holds a PushInfo,
                // and with null otherwise.
                Serializable data = intentParams.getSerializable("key_push_data");
                PushChannel.reportPush(2, data instanceof PushChannel.PushInfo ? (PushChannel.PushInfo) data : null);
                LogUtils.logDebug(TAG, "[Report]Push clicked.");
                Uri uri = intentParams.getData();
                if (uri != null) {
                    String scheme = uri.getScheme();
                    // A velnelia URI goes home, and its last path segment is stored under key 13,
                    // which openHome passes on as key_sub_tab. An http or https URI becomes target
                    // 17, with the title and URL stored under keys 14 and 15 for openWebPage. Any
                    // other scheme, or no data, leaves targetType unchanged.
                    if ("velnelia".equals(scheme)) {
                        targetType = 1;
                        VelneliaApplication.getInstance().getEventTracker().put(13, uri.getLastPathSegment());
                    } else if ("http".equals(scheme) || "https".equals(scheme)) {
                        targetType = 17;
                        String title = intentParams.getString("title");
                        VelneliaApplication.getInstance().getEventTracker().put(14, title);
                        VelneliaApplication.getInstance().getEventTracker().put(15, uri.toString());
                    }
                }
                LogUtils.logInfo(TAG, "pbPush");
            } else if (OpenInHelper.isPbPushIntent(intent)) {
                Uri uri = intentParams.getData();
                if (uri != null) {
                    String extra = uri.toString();
                    LogUtils.logDebug(TAG, "pbPush schema =" + extra);

                    // The whole URI string is compared, so only a data string that is exactly
                    // cloud_album selects target 5.
                    if ("cloud_album".equals(extra)) {
                        targetType = 5;
                    } else if (extra.startsWith("velnelia://todayinhistory")) {
                        ReportDispatcher.reportById(37012);
                        targetType = 28;
                        memoryTitle = uri.getQueryParameter("title");
                    } else {
                        targetType = 1;
                    }
                } else {
                    targetType = 1;
                }
            } else if (OpenInHelper.isOutlinkVideoIntent(intent)) {
                targetType = 18;
                Uri uri = intentParams.getData();
                String extra = uri == null ? null : uri.getQuery();
                // needLogin decides the appended value. For example, a query share_key=k with
                // login still required becomes share_key=k&auto_play=0, which openOutLinkVideo
                // reads back as 0.
                if (!TextUtils.isEmpty(extra)) {
                    boolean needLogin = VelneliaApplication.getInstance().shouldJumpToLogin();
                    query = extra + "&auto_play=" + (needLogin ? 0 : 1);
                }
            } else if (OpenInHelper.isSaveIntent(intent)) {
                targetType = 23;
                Uri uri = intentParams.getData();
                String extra = uri == null ? null : uri.getQuery();
                if (!TextUtils.isEmpty(extra)) {
                    query = extra;
                }
            } else if (OpenInHelper.isVelneliaWebViewIntent(intent)) {
                // If the URI cannot be split into parts, the method returns false. A first segment
                // of activity1 only logs and keeps the current targetType. Any other segment sets
                // target 15, the update page.
                OpenInHelper.UriParts parts = OpenInHelper.parseWebUriParts(intentParams.getData());
                if (parts == null) {
                    return false;
                } else if (parts.segments[0].equals("activity1")) {
                    LogUtils.logInfo(TAG, "goActivity1");
                } else {
                    setNeedUpdate();
                }
            } else if (OpenInHelper.isClearDiskIntent(intent)) {
                targetType = 30;
            } else if (OpenInHelper.isDownloadIntent(intent)) {
                targetType = 42;
            } else if (OpenInHelper.isPlayVideoIntent(intent)) {
                targetType = 43;
                VelneliaApplication.getInstance().getEventTracker().put(25, intentParams.getData());
                OutLinkVideoHelper.reportStage("receive_request");
            } else if (OpenInHelper.isVelneliaViewIntent(intent)) {
                // targetType is assigned before the null check, but a null result returns false
                // before the cache is updated, so the activity finishes.
                openInResult = OpenInHelper.parseFileInfo(intentParams.getData());
                targetType = 3;
                if (openInResult == null) {
                    return false;
                }
            } else if (OpenInHelper.isShareFileIntent(intent)) {
                // Shared files are copied locally first; a null result means nothing could be
                // taken, and the method returns false.
                openInResult = OpenInHelper.copyShareFilesLocally(this, intent);
                targetType = 2;
                if (openInResult == null) {
                    return false;
                }
            } else if (OpenInHelper.isShareTextIntent(intent)) {
                openInResult = OpenInHelper.buildShareTextInfo(intent);
                targetType = 2;
                if (openInResult == null) {
                    return false;
                }
            } else if (OpenInHelper.isAlbumBackupListIntent(intent)) {
                targetType = 8;
            } else if (OpenInHelper.isQzoneLoginIntent(intent)) {
                targetType = 16;
            } else {
                // Every other intent takes its target from the key_target_activity extra, or 1
                // when it is absent.
                if (intent != null && intent.hasExtra("key_target_activity")) {
                    targetType = intentParams.getInt("key_target_activity", 1);
                } else {
                    // 如果没有指定target，缺省是home
                    targetType = intentParams.getInt("key_target_activity", 1);
                }
            }

            // Target 6 builds ActivityData from the url and activiy_data_id extras, with id 0 when
            // absent. It is stored under key 9 for openNotifyWebview.
            if (targetType == 6) {
                String url = intentParams.getString("url");
                long activityId = intentParams.getLong("activiy_data_id", 0L);
                activityData = new ActivityData();
                activityData.activity_id = activityId;
                activityData.activity_go_url = url;
            }
            // The previously stored target is read before key 8 is overwritten with the new one.
            // That is what gives cachedTargetType the last launch's value.
            cachedTargetType = getTargetType();
            updateTargetCache();
            // Keys 1 and 9 are overwritten on every parsed intent, with null when this intent has
            // no such data, so file or activity data from an earlier launch does not carry over.
            VelneliaApplication.getInstance().getEventTracker().put(1, openInResult);
            LogUtils.logInfo(TAG, "update file info to cache:" + (openInResult != null));
            VelneliaApplication.getInstance().getEventTracker().put(9, activityData);
            LogUtils.logInfo(TAG, "update activity info to cache:" + (activityData != null));
            // Only one report is sent: a push launch wins over target 18, which wins over home.
            // Other targets report nothing here.
            if (intentParams.getBoolean("from_push", false)) {
                ReportDispatcher.reportById(40012);
            } else if (targetType == 18) {
                ReportDispatcher.reportById(40013);
            } else if (targetType == 1) {
                ReportDispatcher.reportById(40011);
            }
        }
        return true;
    }

    public final int getTargetType() {
        Object tag = VelneliaApplication.getInstance().getEventTracker().get(8);
        // Returns 1 when key 8 is unset. Any other stored value is cast to Integer, which is what
        // updateTargetCache writes.
        return tag != null ? (Integer) tag : 1;
    }

    public final void updateTargetCache() {
        LogUtils.logDebug(TAG, "update target activity:" + targetType);
        VelneliaApplication.getInstance().getEventTracker().put(8, targetType);
        LogUtils.logInfo(TAG, "get target activity type:" + targetType);
    }

    public final void setNeedUpdate() {
        LogUtils.logInfo(TAG, "setNeedUpdate");
        // Target 15 makes jumpToTargetActivity open the update page through openUpdatePage.
        targetType = 15;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The flag is put in before super saves, so it is part of the bundle handed back to
        // onCreate on recreation.
        outState.putBoolean(INTENT_KEY_IS_AUTO_RECREATE, true);
        super.onSaveInstanceState(outState);
        LogUtils.logDebug(TAG, "onSaveInstanceState:" + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug(TAG, "ON destroy:" + this);
        releaseResources();
    }

    public final void releaseResources() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logInfo(TAG, "on activity return request code:" + requestCode + " resultCode:" + resultCode + " current:" + this);
        // A non-OK result finishes the activity for every request except 1000. So cancelling
        // login, a password check or any opened page ends this activity. Internal posts of 1004
        // and 1005 always pass RESULT_OK.
        if (resultCode != Activity.RESULT_OK && requestCode != 1000) {
            LogUtils.logDebug(TAG, "cancel finish");
            finish();
            return;
        }
        // 10001 and 10002 belong to splash steps and go back to the controller while it exists,
        // before the switch below.
        if (splashController != null && (requestCode == 10001 || requestCode == 10002)) {
            splashController.onStepResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case 1000:
                LogUtils.logDebug(TAG, "ignore jump home result");
                break;
            case 1003: {
                // Key 7 records whether the login screen returned data.
                VelneliaApplication.getInstance().getEventTracker().put(7, data != null);
                Object tag = VelneliaApplication.getInstance().getEventTracker().take(25);
                Uri uri = null;
                if (tag instanceof Uri) {
                    uri = (Uri) tag;
                }
                // For target 43 with a URI still stored under key 25, the video is played directly
                // and no page is opened. take removes the URI from the tracker.
                if (getTargetType() == 43 && uri != null) {
                    OutLinkVideoHelper.handlePlayVideoAction(uri, this);
                    return;
                }
                // jumpToTargetActivity returns true for targets 1 and 8, so this transition
                // applies to every other target.
                if (!jumpToTargetActivity()) {
                    overridePendingTransition(R.anim.scale_fade_in, R.anim.activity_push_left_out);
                }
                break;
            }
            case 1004:
                // Non-null data comes from a password screen and means the independent password
                // changed, so verification runs again under 1007. handleLoginResult always posts
                // null data and skips this step.
                if (data != null) {
                    Intent intent = new Intent(this, ValidateIndependentPasswordActivity.class);
                    intent.putExtra("working_mode", 1);
                    intent.putExtra("title", getString(R.string.indep_password_verify_for_passwd_changed));
                    startActivityForResult(intent, 1007);
                    LogUtils.logInfo(TAG, "independent password changed, need to input again");
                    break;
                }
                // A session that still needs login goes to the login screen, which answers with
                // 1003. Otherwise key 7 is set to false and routing goes on.
                if (VelneliaApplication.getInstance().shouldJumpToLogin()) {
                    startLogin(getIntent());
                    break;
                }
                VelneliaApplication.getInstance().getEventTracker().put(7, Boolean.FALSE);
                if (!jumpToTargetActivity()) {
                    overridePendingTransition(R.anim.scale_fade_in, R.anim.activity_push_left_out);
                }
                break;
            case 1005:
                // The splash chain or jump() has finished. Cancelling and dropping the controller
                // means a later onNewIntent sees no running chain. handleLoginResult then
                // continues through 1004.
                if (splashController != null) {
                    splashController.cancel();
                    splashController = null;
                }
                handleLoginResult();
                break;
            case 1007:
                // Key 7 is set to true after a successful password verification, and then the
                // target is opened.
                VelneliaApplication.getInstance().getEventTracker().put(7, Boolean.TRUE);
                if (!jumpToTargetActivity()) {
                    overridePendingTransition(R.anim.scale_fade_in, R.anim.activity_push_left_out);
                }
                break;
            case 1008:
            case 1009:
            case 1010:
            case 1011:
            case 1012:
            case 1013:
            case 1014:
            case 1015:
            case 1016:
            case 1017:
            case 1019:
            case 1020:
            case 1024:
            case 1025:
            case 1027:
                // Results from pages this activity opened, such as the widget gallery (1012) or a
                // web page (1019), refresh the widget views, reset the target to home, store it
                // under key 8 and open home with a right-push transition.
                WidgetManager.getInstance().updateViews();
                targetType = 1;
                updateTargetCache();
                jumpToTargetActivity();
                overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
                break;
            case 1018:
                LogUtils.logInfo(TAG, "request_code_qzone");
                // Quick-login result: key 7 again records whether data came back, then the target
                // opens.
                VelneliaApplication.getInstance().getEventTracker().put(7, data != null);
                jumpToTargetActivity();
                overridePendingTransition(R.anim.scale_fade_in, R.anim.activity_push_left_out);
                break;
            case 1021:
                // The file picker started by pickFile answers under 1021; its result is passed
                // unchanged to whoever started this activity.
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            case 1026: {
                Intent intent = new Intent();
                intent.putExtra("key_from_samsung", true);
                // The login intent gets type 3 or 2 when the result extra is present and equals 0,
                // with 3 if SamsungAccountHelper.isSplashShown is true. Otherwise it gets type 1.
                if (data != null && data.hasExtra("key_samsung_login_result")
                        && data.getIntExtra("key_samsung_login_result", 0) == 0) {
                    intent.putExtra("key_from_samsung_type", SamsungAccountHelper.isSplashShown(getApp()) ? 3 : 2);
                } else {
                    intent.putExtra("key_from_samsung_type", 1);
                }
                startLoginActivity(intent);
                break;
            }
            default:
                // Unlisted codes finish the activity. These include 1001 and 1002 from the open-in
                // dispatcher, 1006, 1022 from the VIP page and 1023 from the recycle bin.
                LogUtils.logDebug(TAG, "default finish:" + requestCode);
                finish();
                break;
        }
    }

    public final void startLogin(Intent intent) {
        startLoginActivity(intent);
    }

    /**
     * The caller's intent is reused, so its extras reach the login screen. setFlags replaces any
     * flags already on it with CLEAR_TOP alone. The result arrives as 1003.
     */
    public final void startLoginActivity(Intent intent) {
        LogUtils.logDebug(TAG, "startLoginActivity");
        if (intent == null) {
            intent = new Intent(this, LoginActivity.class);
        }
        intent.setClass(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1003);
    }

    public final void jump() {
        LogUtils.logDebug(TAG, "jump:" + targetType);
        // When shouldShowHome allows skipping, control goes straight to the 1005 path. Otherwise
        // the splash chain runs, and its callback posts 1005 too.
        if (shouldShowHome(targetType)) {
            onActivityResult(1005, Activity.RESULT_OK, null);
        } else {
            startSplash();
        }
    }

    /**
     * Returns true when the splash should be skipped. skip_splash counts only for targets outside
     * skipTargetTypes, but once a nonzero last show time exists, isSplashDue alone decides. For
     * example, target 18 with skip_splash and nothing recorded gives false, while any target with
     * a recorded time and a splash that is not due gives true.
     */
    public final boolean shouldShowHome(int test) {
        boolean open = true;
        for (int aSkip : skipTargetTypes) {
            if (aSkip == test) {
                open = false;
                break;
            }
        }
        IntentParams bundle = new IntentParams(getIntent());
        boolean skip = open & bundle.getBoolean("skip_splash", false);

        long lastShowTime = SplashTimeManager.getInstance().getLastShowTime();
        if (lastShowTime != 0L) {// 没有展示过才是0
            skip = !SplashTimeManager.getInstance().isSplashDue();
        }
        return skip;
    }

    public final void routeToTarget() {
        // For these targets, and for home only when the cached target was also home, every other
        // activity known to the activity tracker is finished before routing continues.
        if (targetType == 5 || targetType == 6 || (targetType == 1 && cachedTargetType == 1)
                || targetType == 7 || targetType == 3 || targetType == 8
                || targetType == 13 || targetType == 11 || targetType == 9
                || targetType == 10 || targetType == 12 || targetType == 14
                || targetType == 17 || targetType == 18
                || targetType == 35 || targetType == 36 || targetType == 37
                || targetType == 38 || targetType == 39
                || targetType == 41 || targetType == 40) {
            VelneliaApplication.getInstance().getActivityTracker().finishAllExcept(this);
        }

        // Targets 5 and 8 check the account from the intent first, and 16 goes through the
        // quick-login account check. Every other target goes to jump().
        if (targetType == 5) {
            startUploadFromPush();
        } else if (targetType == 8) {
            checkAccountForHome();
        } else if (targetType == 16) {
            LogUtils.logInfo(TAG, "target qzone");
            handleQZoneTarget();
        } else {
            jump();
        }
    }

    public final boolean jumpToTargetActivity() {
        LogUtils.logDebug(TAG, "jumpToTargetActivity:" + targetType);
        // Each branch starts exactly one destination. The return value is true only for home, and
        // for target 8, which returns early after its own transition.
        if (targetType == 2) {
            Intent intent = new Intent(this, OpenInRequestDispatchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 1002);
        } else if (targetType == 3) {
            Intent intent = new Intent(this, OpenInRequestDispatchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 1001);
        } else if (targetType == 4) {
            Intent intent = new Intent(this, WXPickerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 1006);
        } else if (targetType == 6) {
            openNotifyWebview();
        } else if (targetType == 5) {
            openBackupPage();
        } else if (targetType == 7) {
            openClipboard();
        } else if (targetType == 8) {
            // Target 8 sets its own left-push transition and returns true, so callers that apply a
            // transition for other targets skip theirs.
            openBackupPage();
            overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
            return true;
        } else if (targetType == 13) {
            reportWidgetClick("TARGET_WIDGET_BACKUP");
            openBackupFromWidget();
        } else if (targetType == 11) {
            reportWidgetClick("TARGET_WIDGET_CODE");
            openCaptureFromWidget();
        } else if (targetType == 9) {
            reportWidgetClick("TARGET_WIDGET_NOTE");
            openNoteFromWidget();
        } else if (targetType == 10) {
            reportWidgetClick("TARGET_WIDGET_PHOTO");
            openGalleryFromWidget();
        } else if (targetType == 12) {
            reportWidgetClick("TARGET_WIDGET_UPLOAD");
            openTaskFromWidget();
        } else if (targetType == 15) {
            openUpdatePage();
        } else if (targetType == 16) {
            LogUtils.logInfo(TAG, "jump startQZone Activity");
            openBackupGoto();
        } else if (targetType == 17) {
            openWebPage();
        } else if (targetType == 18) {
            openOutLinkVideo();
        } else if (targetType == 19) {
            pickFile();
        } else if (targetType == 20) {
            openHomeTab();
        } else if (targetType == 23) {
            openOutLinkTransfer();
        } else if (targetType == 21) {
            openGroupList();
        } else if (targetType == 22) {
            openGroupListFromShare();
        } else if (targetType == 24) {
            openGroupListAndFinish();
        } else if (targetType == 25) {
            openMePage();
        } else if (targetType == 26) {
            openVipRenew();
        } else if (targetType == 27) {
            openRecycleBin();
        } else if (targetType == 28) {
            openMemoryFromPush();
        } else if (targetType == 32) {
            openMemory();
        } else if (targetType == 30) {
            openScanClean();
        } else if (targetType == 29) {
            Uri uri = new IntentParams(getIntent()).getData();
            Map<String, String> params = StringUtil.parseUriParams(uri);
            // type=photo gives index 11. alltype, any other value, or a URI without parameters
            // (read as the string null) gives 12.
            String type = params != null ? params.get("type") : "null";

            int index;
            if ("photo".equals(type)) {
                index = 11;
            } else if ("alltype".equals(type)) {
                index = 12;
            } else {
                index = 12;
            }
            SearchActivity.startSearch(this, index);
        } else if (targetType == 31) {
            // This activity finishes right after starting the page, so no result comes back here.
            GroupSndLevelActivity.start(this, 0);
            finish();
        } else if (targetType == 33) {
            AddAIActivity.launchSearchMode(this);
        } else if (targetType == 34) {
            ActivitiesWebViewActivity.start(this, getString(R.string.setting_name_engineer), null, getString(R.string.tab_mine));
            finish();
        } else if (targetType == 35) {
            reportWidgetClick("TARGET_WIDGET_SAVE_NEW_NOTE");
            openNewNoteWidget();
        } else if (targetType == 36) {
            reportWidgetClick("TARGET_WIDGET_VOICE_NEW_NOTE");
            openVoiceNoteWidget();
        } else if (targetType == 37) {
            reportWidgetClick("TARGET_WIDGET_SCAN");
            openScanWidget();
        } else if (targetType == 39 || targetType == 38) {
            // Target 38 opens main-frame tab 1 and reports 50001; target 39 opens tab 2 and
            // reports 50002.
            MainFrameActivity.launchWithTab(this, targetType == 38 ? 1 : 2, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ReportDispatcher.reportById(targetType == 38 ? 50001 : 50002);
        } else if (targetType == 40) {
            openLocalMediaPicker();
        } else if (targetType == 41) {
            openUploadPicker();
        } else if (targetType == 42) {
            openShareDownload();
        } else if (targetType == 43) {
            // 外链播放
            Object tag = VelneliaApplication.getInstance().getEventTracker().take(25);
            // take removes the value under key 25; a missing or non-Uri value is passed on as
            // null.
            Uri uri = null;
            if (tag instanceof Uri) {
                uri = (Uri) tag;
            }
            OutLinkVideoHelper.handlePlayVideoAction(uri, this);
        } else {
            openHome();
        }
        return targetType == 1;
    }

    /**
     * The result comes back as 1008, which routes home afterwards; open_upload_plus_dialog is
     * copied from the launch intent, defaulting to false.
     */
    public final void openBackupPage() {
        Bundle goToTab = new Bundle();
        goToTab.putBoolean("goto_backup", true);
        boolean isCloudAlbumIntent = new IntentParams(getIntent()).getBoolean("open_upload_plus_dialog", false);
        goToTab.putBoolean("open_upload_plus_dialog", isCloudAlbumIntent);
        MainFrameActivity.startForResultWithExtras(this, 1008, goToTab, true);
    }

    /**
     * Unlike openBackupPage, this call passes no request code.
     */
    public final void openMePage() {
        Bundle bd = new Bundle();
        bd.putBoolean("intent_key_goto_me", true);
        MainFrameActivity.launchWithExtras(this, bd, true);
    }

    public final void openRecycleBin() {
        Intent intent = new Intent(this, RecycleBinActivity.class);
        startActivityForResult(intent, 1023);
    }

    public final void openHomeTab() {
        // Request 1000 comes back and is only logged.
        MainFrameActivity.launchRefreshedForResult(this, 1000);
        if (fromWidget) {
            fromWidget = false;
        }
    }

    public final void openScanClean() {
        ScanCleanFilesActivity.start(this);
        finish();
    }

    public final void openMemoryFromPush() {
        // memoryTitle may be null when the push URI had no title parameter.
        Bundle goToTab = new Bundle();
        goToTab.putBoolean("key_from_push", true);
        goToTab.putString("key_memory_title", memoryTitle);
        MainFrameActivity.launchWithExtras(this, goToTab, false);
    }

    public final void openMemory() {
        Bundle goToTab = new Bundle();
        goToTab.putString("key_memory_date", memoryDate);
        MainFrameActivity.launchWithExtras(this, goToTab, false);
    }

    public void openHome() {
        Bundle bundle = new Bundle();
        // take removes the sub-tab stored under key 13, so it is applied to one home launch only.
        Object tag = VelneliaApplication.getInstance().getEventTracker().take(13);
        if (tag instanceof String) {
            bundle.putString("key_sub_tab", (String) tag);
        }
        MainFrameActivity.startForResultWithExtras(this, 1000, bundle, true);
        if (fromWidget) {
            fromWidget = false;
        }
    }

    public final void openWebPage() {
        // Title and URL are removed from keys 14 and 15. An empty title falls back to the app name
        // and an empty URL to a fixed default page.
        String title = (String) VelneliaApplication.getInstance().getEventTracker().take(14);
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        String url = (String) VelneliaApplication.getInstance().getEventTracker().take(15);
        if (TextUtils.isEmpty(url)) {
            url = "https://www.cloudapp.example";
        }

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Since the target is WebViewActivity, the startActivityForResult override below also
        // cancels the splash timeout. Its result, 1019, routes home.
        startActivityForResult(intent, 1019);
    }

    public final void openClipboard() {
        Intent intent = new Intent(this, ClipboardActivity.class);
        // Opens the clipboard on its receive tab; the result, 1010, routes home.
        intent.putExtra("TAB_TAG", "receive");
        startActivityForResult(intent, 1010);
    }

    public final void openVipRenew() {
        // Result 1022 is not in onActivityResult's list, so its return finishes this activity.
        VipPayActivity.startPayActivity(this, "an_wyvip_push_upload_renew", 1022);
    }

    public final void openGroupList() {
        // The invite extras are built from the launch intent, and this activity then finishes, so
        // nothing comes back.
        GroupListActivity.startGroupListWithBundle(this, OpenInHelper.buildInviteExtras(getIntent()));
        this.finish();
    }

    public final void openGroupListFromShare() {
        GroupListActivity.startGroupList(this);
        this.finish();
    }

    public final void openGroupListAndFinish() {
        GroupListActivity.startGroupList(this);
        this.finish();
    }

    public final void openOutLinkTransfer() {
        // Reads share_key, title, file_size and thumb_url from the query, URL-decoding the title
        // and thumbnail URL. If any step throws, the error is logged and no page opens; an empty
        // query opens nothing either.
        try {
            if (!TextUtils.isEmpty(query)) {
                LogUtils.logInfo(TAG, query);
                LogUtils.logInfo(TAG, "mQuery not null");
                Map<String, String> maps = OpenInHelper.parseQueryMap(query);
                String shareKey = maps.get("share_key");
                String title = maps.get("title");
                long fileSize = Long.valueOf(maps.get("file_size"));
                String thumbUrl = maps.get("thumb_url");
                title = URLDecoder.decode(title, "UTF-8");
                thumbUrl = URLDecoder.decode(thumbUrl, "UTF-8");
                TransferFileActivity.start(this, 1020, shareKey, title, fileSize, thumbUrl);
            }
        } catch (Exception e) {
            LogUtils.logErrorThrowable(TAG, "startOutLinkActivity error", e);
        }
    }

    public final void openOutLinkVideo() {
        try {
            if (!TextUtils.isEmpty(query)) {
                LogUtils.logInfo(TAG, query);
                LogUtils.logInfo(TAG, "mQuery not null");
                Map<String, String> maps = OpenInHelper.parseQueryMap(query);
                // The video URL is thumb_url with /1024 appended, so thumb_url t gives t/1024.
                String videoUrl = maps.get("thumb_url") + "/1024";
                String shareKey = maps.get("share_key");
                String pdirKey = maps.get("pdir_key");
                String fileId = maps.get("file_id");
                String videoName = maps.get("file_name");
                String fileSize = maps.get("file_size");
                String videoDuration = maps.get("duration");
                videoName = URLDecoder.decode(videoName, "UTF-8");
                String auto_play = maps.get("auto_play");
                // A missing or empty auto_play counts as 0; otherwise it is parsed with
                // FormatUtils.
                int isAutoPlay = TextUtils.isEmpty(auto_play) ? 0 : FormatUtils.parseInt(auto_play);
                OutlinkItem item = OutlinkItem.create(shareKey, pdirKey, isAutoPlay, fileId, videoName, Long.valueOf(fileSize), Long.valueOf(videoDuration), videoUrl);
                // Only a valid item opens the player under 1020. An empty query, an exception or
                // an invalid item all fall through to openHome below.
                if (item.isValid()) {
                    LogUtils.logInfo(TAG, "checkVideoItem is true");
                    OutLinkVideoActivity.startForResult(this, 1020, item);
                    return;
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorThrowable(TAG, "startOutLinkActivity error", e);
        }
        LogUtils.logError(TAG, "start outlinkactivity error");
        openHome();
    }

    public final void pickFile() {
        IntentParams params = new IntentParams(getIntent());
        String title = params.getString("key_title");
        String key_from = params.getString("key_from");
        // agent_request_type defaults to -1 when absent. The picked result returns as 1021 and is
        // relayed to this activity's caller.
        int key_agent_request_type = params.getInt("agent_request_type", -1);
        Intent intent = new Intent(this, PickFileActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_from", key_from);
        intent.putExtra("agent_request_type", key_agent_request_type);
        startActivityForResult(intent, 1021);
    }

    public final void openNewNoteWidget() {
        // In team mode the root path is reset before the note opens; the other note and scan
        // widget entries do the same.
        if (VelneliaApplication.getInstance().isTeamMode()) {
            RootPathConfig.getInstance().resetRoot(VelneliaApplication.getInstance());
        }
        ListItems.CommonItem item = WidgetManager.getInstance().getCommonItem();
        // Without a common item from WidgetManager, this falls back to the plain widget note
        // editor.
        if (item == null) {
            openNoteFromWidget();
        } else {
            NoteViewLauncher.openRichTextWithItem(this, 1013, item);
        }
    }

    public final void openNoteFromWidget() {
        if (VelneliaApplication.getInstance().isTeamMode()) {
            RootPathConfig.getInstance().resetRoot(VelneliaApplication.getInstance());
        }
        NoteViewLauncher.openRichTextFromWidget(this, 1013);
    }

    public final void openVoiceNoteWidget() {
        if (VelneliaApplication.getInstance().isTeamMode()) {
            RootPathConfig.getInstance().resetRoot(VelneliaApplication.getInstance());
        }
        NoteViewLauncher.openVoiceNoteForResult(this, null, 1013);
    }

    public final void openScanWidget() {
        if (VelneliaApplication.getInstance().isTeamMode()) {
            RootPathConfig.getInstance().resetRoot(VelneliaApplication.getInstance());
        }
        // When VipUtil reports the clean-status check as blocking, nothing is opened.
        if (VipUtil.checkUserCleanStatusAndShow(this, 2)) {
            return;
        }
        Intent intent = new Intent(this, AddAIActivity.class);
        intent.putExtra("intent_key_open_from_widget", true);
        startActivityForResult(intent, 1025);
    }

    public final void openGalleryFromWidget() {
        Intent intent = new Intent(this, PickerGalleryActivity.class);
        intent.putExtra("from_widget", true);
        startActivityForResult(intent, 1012);
    }

    public final void openCaptureFromWidget() {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("from_widget", true);
        startActivityForResult(intent, 1014);
    }

    public final void openBackupFromWidget() {
        Bundle goToTab = new Bundle();
        goToTab.putBoolean("goto_backup", true);
        goToTab.putBoolean("from_widget", true);
        MainFrameActivity.startForResultWithExtras(this, 1016, goToTab, true);
    }

    public final void openTaskFromWidget() {
        Intent intent = new Intent(this, TaskManageActivity.class);
        intent.putExtra("from_widget", true);
        int currentWidgetState = WidgetManager.getInstance().getWidgetState();
        // Widget states 1 and 3 open the task list with show_finish false; any other state sets it
        // true.
        if (currentWidgetState == 1 || currentWidgetState == 3) {
            intent.putExtra("show_finish", false);
        } else {
            intent.putExtra("show_finish", true);
        }
        startActivityForResult(intent, 1015);
    }

    public final void openNotifyWebview() {
        Intent intent = new Intent(this, NotifyWebviewActivity.class);
        intent.putExtra("title", getString(R.string.setting_name_engineer));

        ActivityData data = getActivityData();
        // With no ActivityData under key 9, the page gets an empty URL and id 0.
        String activity_go_url = "";
        long activity_id = 0L;
        if (data != null) {
            activity_go_url = data.activity_go_url;
            activity_id = data.activity_id;
        }
        intent.putExtra("url", activity_go_url);
        intent.putExtra("activiy_data_id", activity_id);
        startActivityForResult(intent, 1009);
    }

    public final void startUploadFromPush() {
        String UIN = new IntentParams(getIntent()).getString("UIN");
        // A push-started backup resets the last album backup push time to 0 before the account
        // check.
        if (new IntentParams(getIntent()).getBoolean("BACKUP_FROM_PUSH", false)) {
            PreferenceUtil.setLastAlbumBackupPushTime(0);
        }
        checkSwitchAccount2(UIN);
    }

    public final void checkAccountForHome() {
        String loginAccount = OpenInHelper.getLoginAccount(getIntent());
        checkSwitchAccount2(loginAccount);
    }

    public final void openUploadPicker() {
        Uri uri = new IntentParams(getIntent()).getData();
        // Without a data URI nothing starts and the activity stays as it is.
        if (uri == null) {
            return;
        }
        String filter = uri.getQueryParameter("filter");
        Intent intent = new Intent(this, PickerActivity.class);
        intent.putExtra("title", getString(R.string.disk_storage_root));
        intent.putExtra("can_new_folder", false);
        intent.putExtra("is_need_filter", true);
        intent.putExtra("data_type", 13);
        intent.putExtra("upload_path_id", String.valueOf(-1));
        // Integer.parseInt throws NumberFormatException for a missing or non-numeric filter. The
        // extra is then left out, but the picker still opens.
        try {
            intent.putExtra("local_file_filter", Integer.parseInt(filter));
        } catch (NumberFormatException e) {
            LogUtils.logErrorThrowable(TAG, "start upload file failed", e);
        }
        startActivityForResult(intent, 1027);
        // The report is sent only when no filter was given.
        if (TextUtils.isEmpty(filter)) {
            ReportDispatcher.reportById(50004);
        }
    }

    public final void openLocalMediaPicker() {
        PickerLocalMediaConfig config = new PickerLocalMediaConfig();
        config.showAll = true;
        config.hideUploadBox = true;
        config.excludeAutoBackup = false;
        config.includeVideo = true;
        config.supportHd = true;
        config.supportHistory = false;
        config.showVideoQuality = true;
        config.fromUpload = true;
        Intent intent = new Intent(this, PickerActivity.class);
        intent.putExtra("title", getString(R.string.picker_image_and_video));
        intent.putExtra("data_type", 11);
        intent.putExtra("can_new_folder", false);
        intent.putExtra("is_need_filter", false);
        intent.putExtra("is_need_select_all", true);
        intent.putExtra("config", config);
        intent.putExtra("upload_path_id", String.valueOf(-1));
        startActivityForResult(intent, 1027);
        ReportDispatcher.reportById(50003);
    }

    public final void openShareDownload() {
        Uri uri = new IntentParams(getIntent()).getData();
        Map<String, String> parameters = StringUtil.parseUriParams(uri);
        boolean isInvalid = true;
        if (parameters != null) {
            String uin = parameters.get("uin");
            String session = parameters.get("session");
            long longUin = 0L;
            // An absent uin stays 0, which, like a missing session, counts as no parameters.
            if (!TextUtils.isEmpty(uin)) {
                longUin = Long.parseLong(uin);
            }
            if (longUin == 0L || TextUtils.isEmpty(session)) {
                // 无参数
            } else if (longUin == VelneliaApplication.getInstance().getUin()) {
                openTaskManage(longUin, session);
                isInvalid = false;
            } else {
                // 帐号不正确
                VelneliaApplication application = VelneliaApplication.getInstance();
                ToastUtils.showResToastContextDurationType(application, R.string.web_share_download_account_warning, 1,
                        TopToast.Type.NORMAL);
            }
        }

        if (isInvalid) {
            openHomeTab();
        }
    }

    public final void openTaskManage(long uin, String session) {
        TaskManageActivity.startWebDownload(this, uin, session, 1027);
    }

    public final void openUpdatePage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_key_goto_update", true);
        MainFrameActivity.startForResultWithExtras(this, 1008, bundle, true);
    }

    public final void handleLoginResult() {
        // Posts request 1004 with null data, which skips the changed-password check and decides
        // between login and the target.
        onActivityResult(1004, Activity.RESULT_OK, null);
    }


    public final void handleQZoneTarget() {
        IntentParams intentParams = new IntentParams(getIntent());
        Bundle bundle = intentParams.getExtras();
        // Without extras nothing happens, and the activity waits with no further routing.
        if (bundle != null) {
            LogUtils.logDebug(TAG, "handleQZONE Target");
            String quickLoginUin = bundle.getString("quicklogin_uin");
            checkQZoneAccount2(quickLoginUin);
        }
    }

    public final void checkQZoneAccount2(String quickLoginUin) {
        String currentUin = String.valueOf(mApplication.getUin());
        // An empty incoming uin is treated as the current one, so no switch is asked for.
        if (TextUtils.isEmpty(quickLoginUin)) {
            quickLoginUin = currentUin;
        }
        LogUtils.logInfo(TAG, "checkQZoneAccount(): yours=" + quickLoginUin + ", mine=" + currentUin);
        // A switch dialog appears only when a user is logged in, no login is pending, and the uins
        // differ. Its buttons use ids 3 and 1, which onDialogClick handles.
        if (!VelneliaApplication.getInstance().shouldJumpToLogin() && !TextUtils.isEmpty(currentUin) && !currentUin.equals(quickLoginUin)) {
            LogUtils.logDebug(TAG, "qiehuan zhanghao");
            AlertDialogFragment fragment = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag("dialog.list.qzone.switch.login");
            // If the same dialog is already visible, nothing more is done.
            if (fragment != null && fragment.isVisible()) {
                // do nothing
            } else {
                AlertDialogFragment dialog = AlertDialogFragment.Builder.create()
                        .setTitle2(getString(R.string.common_alert_title))
                        .setMessage(getString(R.string.switch_login_account_msg))
                        .setMessageGravity(Gravity.CENTER)
                        .setPositiveId(3).setPositiveButton(getString(R.string.btn_switch_account), 3)
                        .setNegativeId(1)
                        .setNegativeButton(getString(R.string.switch_login_account_cancel), 1)
                        .build();
                dialog.show(getSupportFragmentManager(), "dialog.list.qzone.switch.login");
            }
        } else {
            LogUtils.logInfo(TAG, "qzone auto login");
            // When login is still needed, quick login starts; otherwise the target opens directly,
            // without splash.
            if (VelneliaApplication.getInstance().shouldJumpToLogin()) {
                LogUtils.logInfo(TAG, "qzone should relogin");
                startQZoneFastLogin(getIntent());
            } else {
                LogUtils.logInfo(TAG, "jump to target activity");
                jumpToTargetActivity();
            }
        }
    }

    public final void startQZoneFastLogin(Intent intent) {
        // Other tracked activities are finished before quick login starts; its result returns as
        // 1018.
        VelneliaApplication.getInstance().getActivityTracker().finishAllExcept(this);
        IntentParams params = new IntentParams(intent);
        Intent quickLoginIntent = new Intent(this, LoginActivity.class);
        LogUtils.logDebug(TAG, "QZone need Fast Login");
        quickLoginIntent.putExtra("LOGIN_FROM_QZONE", true);
        // 必须存在的字段
        String uin = params.getString("quicklogin_uin");
        // When the uin was stored as a long rather than a string, it is converted. For example,
        // 12345 becomes "12345", and a missing value becomes "0".
        if (uin == null) {
            uin = Long.toString(params.getLong("quicklogin_uin", 0L));
        }
        quickLoginIntent.putExtra("quicklogin_uin", uin);
        quickLoginIntent.putExtra("quicklogin_buff", params.getByteArray("quicklogin_buff"));
        startActivityForResult(quickLoginIntent, 1018);

    }

    public final void startSplash() {
        splashController = new TimeoutConcurrentResultStep();
        // Builds a TimeoutConcurrentResultStep with a 10000 ms timeout whose timeout result is
        // false. It runs a DelayStep, a chain of temporary splash, launch ad, splash ad and avatar
        // steps, the independent password step and a content check. The callback ignores the
        // result and posts 1005.
        splashController.setTimeout(10000L).setTimeoutResult(false).addStep(new DelayStep())
                .addStep(new ChainResultStep().setPolicy(new PriorityAdjustingCallback())
                        .addStep(new TempSplashStep(this, (ViewStub) findViewById(R.id.vs_splash_temp)))
                        .addStep(new LaunchAdStep(this, AdService.getInstance()))
                        .addStep(new SplashAdStep(this, new SplashAdStep.SplashStepListener() {
                            @Override
                            public void onAdClicked() {
                                // A click on the ad cancels the timeout so the chain is not cut
                                // off while the ad's page is shown.
                                getSplashController(VelneliaRootActivity.this).cancelTimeout();
                            }

                            @Override
                            public void onAdFinished(boolean hasAdvertReuse) {
                                // The ad's reuse flag arms resumeFlag, so later onResume calls
                                // feed code 10003 back to the controller.
                                setResumeFlag(VelneliaRootActivity.this, hasAdvertReuse);
                            }
                        }, false)).addStep(new AvatarSplashStep(this, (ViewStub) findViewById(R.id.vs_splash_avatar))))
                .addStep(new IndependentPwdStep())//独立密码校验
                .addStep(new ContentCheckStep(getContentResolver())).start(new StepCallback() {
            @Override
            public void onResult(boolean result) {
                VelneliaRootActivity.this.onActivityResult(1005, Activity.RESULT_OK, null);
            }
        });
    }

    /**
     * After a LaunchAdStep that succeeded, the depth passed to the default policy is one higher.
     * For example, depth 1 is reported as 2. Every other step passes its depth unchanged.
     */
    public static class PriorityAdjustingCallback extends ChainStep.DefaultChainPolicy {
        @Override
        public boolean onStepDone(int depth, Step step, boolean stepResult) {
            int nextDepth = depth;
            if (step instanceof LaunchAdStep && stepResult) {
                nextDepth++;
            }
            return super.onStepDone(nextDepth, step, stepResult);
        }
    }

    public final void setupUi() {
    }

    public final ActivityData getActivityData() {
        // Returns the ActivityData stored under key 9 by handleIntentTarget, or null.
        Object tag = VelneliaApplication.getInstance().getEventTracker().get(9);
        return tag != null ? (ActivityData) tag : null;
    }

    @Override
    public boolean onDialogClick(int requestCode, Bundle variousData) {
        // Only the backup relogin dialog is dismissed explicitly, whichever dialog was clicked.
        AlertDialogFragment fragment = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag("dialog.list.backup.relogin");
        if (fragment != null) {
            fragment.dismiss();
        }
        // Button id 1 finishes the activity. Id 2 clears the user info and opens login. Id 3
        // clears the user info and starts quick login.
        if (requestCode == 1) {
            LogUtils.logInfo(TAG, "User canceled relogin");
            finish();
        } else if (requestCode == 2) {
            LogUtils.logInfo(TAG, "User selected switch account.");
            mApplication.clearUserInfo(true, false);
            startLogin(getIntent());
        } else if (requestCode == 3) {
            mApplication.clearUserInfo(true, false);
            LogUtils.logInfo(TAG, "Qzone selected switich account");
            startQZoneFastLogin(getIntent());
        }
        return true;
    }

    public final void openBackupGoto() {
        Bundle goToTab = new Bundle();
        goToTab.putBoolean("goto_backup", true);
        // Result 1000 is only logged.
        MainFrameActivity.startForResultWithExtras(this, 1000, goToTab, true);
    }

    public final void checkSwitchAccount2(String targetAccount) {
        String currentAccount = mApplication.getUinString();
        // An empty target account counts as the current one. A switch dialog appears only when a
        // user is logged in, no login is pending, and the accounts differ.
        if (TextUtils.isEmpty(targetAccount)) {
            targetAccount = currentAccount;
        }
        LogUtils.logInfo(TAG, "checkSwitchAccount(): yours=" + targetAccount + ", mine=" + currentAccount);
        if (!VelneliaApplication.getInstance().shouldJumpToLogin() && !TextUtils.isEmpty(currentAccount) && !currentAccount.equals(targetAccount)) {
            AlertDialogFragment fragment = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag("dialog.list.backup.relogin");
            // If that dialog is already visible, routing goes on with jump() instead of showing a
            // second one.
            if (fragment != null && fragment.isVisible()) {
                jump();
            } else {
                AlertDialogFragment dialog = AlertDialogFragment.Builder.create()
                        .setTitle2(getString(R.string.common_alert_title))
                        .setMessage(getString(R.string.switch_account_msg))
                        .setMessageGravity(Gravity.CENTER)
                        .setPositiveId(2).setPositiveButton(getString(R.string.btn_switch_account), 2)
                        .setNegativeId(1)
                        .setNegativeButton(getString(R.string.btn_not_list_backup), 1)
                        .build();
                dialog.show(getSupportFragmentManager(), "dialog.list.backup.relogin");
            }
        } else {
            jump();
        }
    }

    public final void reportWidgetClick(String value) {
        // Nothing is sent unless H5PayUtils reports reporting as enabled.
        if (!H5PayUtils.isReportEnabled()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("ACTION_WIDGET_TYPE", value);
        AttaReporter.report("velnelia_app_widget_click", "velnelia_app_widget_click", params);
    }

    /**
     * Static entry used by the pending Runnable from onCreate.
     */
    public static void runPendingRoute(VelneliaRootActivity activity) {
        activity.routeToTarget();
    }

    /**
     * Static accessor used by the splash ad listener to reach the controller.
     */
    public static TimeoutConcurrentResultStep getSplashController(VelneliaRootActivity activity) {
        return activity.splashController;
    }

    /**
     * Static setter used by the splash ad listener; it returns the flag it stored.
     */
    public static boolean setResumeFlag(VelneliaRootActivity activity, boolean flag) {
        activity.resumeFlag = flag;
        return flag;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // 打开网页时停止开屏超时计时
        if (intent.getComponent() != null
                && TextUtils.equals(intent.getComponent().getClassName(), WebViewActivity.class.getName())) {
            if (splashController != null) {
                splashController.cancelTimeout();
            }
        }
        // When the app is not in the foreground this activity finishes, but the start below still
        // goes ahead.
        if (!VelneliaApplication.getInstance().getAppStatusDetector().isForeground()) {
            LogUtils.logDebug(TAG, "VelneliaRootActivity startActivityForResult hasActivityVisible = 0  ,so finish");
            finish();
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onUserInteraction() {
        // User interaction is passed to DeviceUtils before the platform handling.
        DeviceUtils.notifyUserInteraction();
        super.onUserInteraction();
    }

    public static void startClearStack(Activity activity) {
        // The clear-stack extra makes the resurfaced instance finish in onCreate or onNewIntent
        // without routing.
        Intent intent = new Intent(activity, VelneliaRootActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(INTENT_KEY_CLEAR_ACTIVITY_STACK, true);
        activity.startActivity(intent);
    }
}
