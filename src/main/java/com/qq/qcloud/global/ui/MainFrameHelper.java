/*
 * Runs the main screen's startup sequence and routes its dialogs on behalf of MainFrameActivity.
 * scheduleInit defers init by 500 ms on the first call. init then creates the upgrade helpers and
 * network listener, starts storage and backup checks and cloud config requests, and ends with
 * checkServiceTerms, which leads into checkMainDialogs and continueAfterDialogs. Server replies
 * arrive in the nested callback classes, which write preferences or call back into the helper or
 * activity. The storage count comes back as message 801, which handleHelperMessage turns into a
 * bubble or a dialog. Dialog button ids come back through onDialogClick, and ids it does not
 * consume are passed on to commonDialogHelper.
 */
package com.qq.qcloud.global.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.core.app.NotificationManagerCompat;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.auth2.AuthHelper;
import app.auth2.TokenHelper;
import app.boot.AutoBackupVipHelper;
import app.collect.CursorUtils;
import app.debug.VisualAnalysisManager;
import app.settings.AppConfig;
import app.space.SpaceLackDialogs;
import app.thread.ThreadUtil2;
import app.upgrade.ui.AboutUpgradeBridge;
import app.upgrade.ui.BaseUpgradeBridge;
import app.upgrade.ui.SilenceUpgradePresenter;
import app.upgrade.ui.SilentUpgradeBridge;
import app.vip.popup.NewcomerRewardManager;

import belbevel.BelbeVelDialog;

import album.backup.AlbumBackupFacade;
import album.backup.AlbumBackupPluginContext;

import adv.AdvRequestFactory;

import db.AliveHelper;

import app.devicecompat.AppDetailOpener;

import release.AppReleaseHelper;

import app.team3.RootPathConfig;

import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;
import ui.dialog.CustomDialogFragment;
import ui.dialog.ShrinkDialog;

import upgrade.AutoDownloadSettings;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.picker.PickerActivity;
import com.qq.qcloud.activity.picker.PickerLocalMediaConfig;
import com.qq.qcloud.activity.setting.OpenBackupActivity;
import com.qq.qcloud.activity.setting.SettingMainActivity;
import com.qq.qcloud.activity.team.TeamRemoveActivity;
import com.qq.qcloud.ad.AdService;
import com.qq.qcloud.cleanup.LocalAlbumCleanupActivity;
import com.qq.qcloud.helper.StorageTipDialogHelper;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoMethodAction;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CouponAndCapacityManager;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.FormatUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.qq.qcloud.utils.WebDialogFetcher;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkState;
import com.tencent.base.os.info.NetworkStateListener;
import com.tencent.base.os.info.NetworkType;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import model.QaInfo;

public final class MainFrameHelper {

    /**
     * Owner of every dialog and message here: dialogs go through its support fragment manager, and
     * delayed work and message ids go through its handler.
     */
    public final MainFrameActivity activity;

    /**
     * Countdown gate for the web dialog fetch cycle. Each showNextCommonDialog call pre-decrements
     * it, and only a result of 0 or less starts the cycle. Starting at 2, the first call (2→1)
     * returns early, the second (1→0) posts startFetchCycle, and a third (0→-1) posts it again.
     * checkMainDialogs and the non-backup branch of continueAfterDialogs are the two callers in
     * this class.
     */
    public int commonDialogCount = 2;
    /**
     * Created once by initDialogHelpers and reused on later calls, but added to NetworkDash on
     * every initDialogHelpers call.
     */
    public NetworkStateListener networkStateListener;
    /**
     * 为 false 时，低存储提示改用 bubble 显示。
     */
    public boolean dialogAllowed = true;


    /**
     * Loaded from the last-login-VIP preference in init, and cleared by checkVipUserChange on its
     * first call so the check runs at most once per init.
     */
    public boolean vipCheckPending; //打开app时是否检查vip用户变化
    /**
     * Target opened by button 712. It stays empty until showServiceUpdateTips assigns a default or
     * configured address.
     */
    public String serviceUpdateUrl = "";

    /**
     * Set by checkStorageBackupPrompt and consumed by continueAfterDialogs, which then launches
     * OpenBackupActivity instead of advancing the common dialog countdown.
     */
    public boolean openBackupPending = false;

    /**
     * The upgrade helpers stay null until initDialogHelpers runs. checkDownloadStrategy
     * dereferences commonDialogHelper and apkDownloadHelper directly, so it must run after
     * initDialogHelpers.
     */
    public BaseUpgradeBridge commonDialogHelper;
    /**
     * Only created when the launching intent asks to go to update and auto-download is off, so it
     * is often null.
     */
    public AboutUpgradeBridge updateDialogHelper;
    public SilentUpgradeBridge downloadManager;
    public SilenceUpgradePresenter apkDownloadHelper;
    /**
     * Holds the guide dialog created by showLowStorageDialog.
     */
    public BelbeVelDialog lowStorageDialog;

    public MainFrameHelper(MainFrameActivity activity) {
        this.activity = activity;
    }

    /**
     * Initializes the VisualAnalysisManager singleton with the application; destroyHelpers
     * releases it.
     */
    public void refreshAppCache() {
        VisualAnalysisManager.getInstance().init(VelneliaApplication.getInstance());
    }

    /**
     * Releases the upgrade helpers and global singletons, then cancels the coupon job's running
     * fetch and close requests (startCouponJob cancels them; it starts nothing).
     */
    public void destroyHelpers() {
        // Each helper is null-checked because it only exists after initDialogHelpers, and
        // updateDialogHelper may never be created.
        if (commonDialogHelper != null) commonDialogHelper.destroy();
        if (apkDownloadHelper != null) apkDownloadHelper.destroy();
        if (updateDialogHelper != null) updateDialogHelper.destroy();
        if (downloadManager != null) downloadManager.release();
        AppReleaseHelper.release(getApp());
        VisualAnalysisManager.getInstance().release();
        UIHelper2.resetScreenSize();
        WebDialogFetcher.INSTANCE.stopFetchCycle();
        CouponAndCapacityManager.startCouponJob();
    }

    /**
     * Returns true when the button id was consumed here. Ids 709, 712 and any unknown id return
     * false and are also forwarded to commonDialogHelper when it exists. For example, which=712
     * opens the announcement, then forwards 712, and the method returns false.
     */
    public boolean onDialogClick(int which, Bundle extra) {
        boolean handled = true;
        switch (which) {
            // Button from showTeamExpiredDialog. The team switch runs here and the id is still
            // forwarded.
            case 709:
                RootPathConfig.getInstance().switchTeam(activity, null);
                handled = false;
                break;
            // 701 and 702 come from the low-storage dialog built in handleHelperMessage; only 701
            // goes on to open settings.
            case 701:
                activity.dismissDialogByTag("tag_show_low_storage");
                Intent intent = new Intent(activity, SettingMainActivity.class);
                activity.startActivity(intent);
                break;
            case 702:
                activity.dismissDialogByTag("tag_show_low_storage");
                break;
            // 706 and 707 come from the account-change dialog in checkVipUserChange; 706 logs out
            // after dismissing it.
            case 706:
                activity.dismissDialogByTag("tag_check_vip_user");
                getApp().logout(null, true);
                break;
            case 707:
                activity.dismissDialogByTag("tag_check_vip_user");
                break;
            // Button from the notification tip in checkNotificationEnabled; it opens the system
            // app details page for this package.
            case 708:
                activity.dismissDialogByTag("tag_check_block_notify");
                AppDetailOpener.getInstance().openAppDetails(getApp(), activity.getPackageName());
                break;
            // 710 and 711 come from showRecoverPasswordDialog; 711 also opens the safe box.
            case 710:
                activity.dismissDialogByTag("tag_check_recover_password");
                break;
            case 711:
                activity.dismissDialogByTag("tag_check_recover_password");
                activity.openSafeBox();
                break;
            case 712:
                // Uses whatever serviceUpdateUrl holds at click time, which is the value last set
                // by showServiceUpdateTips.
                activity.openServiceAnnouncement(serviceUpdateUrl);
                handled = false;
                break;
            // 1001 to 1004 belong to the dialogs tagged LessStorageDialogHelper1 and
            // LessStorageDialogHelper2.
            case 1001:
                activity.dismissDialogByTag("LessStorageDialogHelper1");
                break;
            case 1003:
                activity.dismissDialogByTag("LessStorageDialogHelper2");
                break;
            case 1002:
                // The cleanup screen opens and the dialog closes only when the permission check
                // returns true; otherwise the dialog stays showing.
                if (activity.checkAndRequestStoragePermissions(false,
                        "business_module_release_storage")) {
                    activity.startActivity(new Intent(activity, LocalAlbumCleanupActivity.class));
                    activity.dismissDialogByTag("LessStorageDialogHelper1");
                }
                break;
            case 1004:
                // Same permission gate as 1002. The picker is skipped while the activity is
                // finishing, but the dialog is still dismissed.
                if (activity.checkAndRequestStoragePermissions(false,
                        "business_module_upload")) {
                    if (!activity.isFinishing()) {
                        // Picker settings: local media including video, HD and quality options, no
                        // upload box and no history.
                        PickerLocalMediaConfig pickerLocalMediaConfig = new PickerLocalMediaConfig();
                        pickerLocalMediaConfig.showAll = false;
                        pickerLocalMediaConfig.hideUploadBox = true;
                        pickerLocalMediaConfig.excludeAutoBackup = false;
                        pickerLocalMediaConfig.includeVideo = true;
                        pickerLocalMediaConfig.supportHd = true;
                        pickerLocalMediaConfig.supportHistory = false;
                        pickerLocalMediaConfig.showVideoQuality = true;
                        final Intent pIntent = new Intent(activity, PickerActivity.class);
                        pIntent.putExtra("title",
                                activity.getString(R.string.choose_un_backup_image));
                        pIntent.putExtra("data_type",
                                11);
                        pIntent.putExtra("upload_box_type",
                                102);
                        pIntent.putExtra("is_need_select_all", true);
                        pIntent.putExtra("can_new_folder", false);
                        pIntent.putExtra("is_need_filter", false);
                        pIntent.putExtra("config", pickerLocalMediaConfig);
                        // The picker result returns to the activity under request code 40000.
                        activity.startActivityForResult(pIntent,
                                40000);
                    }
                    activity.dismissDialogByTag("LessStorageDialogHelper2");
                }
                break;
            default:
                handled = false;
                break;
        }
        if (!handled && commonDialogHelper != null) {
            commonDialogHelper.onDialogClick(which, extra);
        }
        return handled;
    }

    public void scheduleInit() {
        // Only the first call posts init. The runnable clears dialogAllowed before init runs, so
        // the storage result requested inside init already sees false and low storage is reported
        // as a bubble unless something sets the flag back.
        if (dialogAllowed) {
            activity.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogAllowed = false;
                    init();
                }
            }, 500);
        } else {
            // Once init has been scheduled, a later call only re-runs the storage query on the app
            // thread pool.
            getApp().getThreadPool().submit(new StorageQueryRunnable(this));
        }
    }

    public void onEmptyHook() {
    }

    /**
     * Reads the qa_data extra, parses it into a QaInfo and sends it with the current token to set
     * the safe box strategy. QaDataCallback reports the outcome as message 807 or 808. A null
     * intent is logged, and empty or unparsable data is dropped silently.
     */
    public void handleQAIntent(Intent intent) {
        if (intent == null) {
            LogUtils.logError("MainFrameHelper", "readQAInfo intent = null");
            return;
        }
        String data = intent.getStringExtra("qa_data");
        if (!TextUtils.isEmpty(data)) {
            QaInfo info = QaInfo.parse(data);
            if (info != null) {
                FileSystemServiceHelper.setSafeBoxSafeStrategy(TokenHelper.getToken(), info, 1, new QaDataCallback(activity));
            }
        }
    }

    /**
     * Nothing happens on a failed login. On success it queries the safe box settings, may show the
     * guide, checks for an account change, and offers the newcomer reward only when no cleanup is
     * pending.
     */
    public void onUserLoggedIn(boolean loginSuc) {
        if (loginSuc) {

            String version = PreferenceUtil.getGuideWithVersion();
            checkSafeBoxStrategy();
            // The guide is considered only when the stored guide version differs from the current
            // app version. showLowStorageDialog records the current version when it shows, so the
            // guide appears at most once per app version.
            if (!TextUtils.equals(version, DeviceUtils2.getAppVersion())) {
                showLowStorageDialog();
            }
            checkVipUserChange();
            if (!isCleanupNeeded()) {
                NewcomerRewardManager.prepareAndShow(activity);
            }
        }
    }

    /**
     * 检查是否展示AutoBackupVipDialog。
     */
    public final void checkVipStatus() {
        //延后2s执行
        ThreadUtil2.runDelayed(new Runnable() {
            @Override
            public void run() {
                // A missing user info counts as non-VIP.
                UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
                boolean isVip = userInfo != null && userInfo.isVip();
                AutoBackupVipHelper.showClosedTipDialogs(isVip, activity, activity.getSupportFragmentManager());
            }
        }, 2000);
    }

    public void checkNotificationEnabled() {
        // The shown flag is written before checking whether app details can be opened, so the tip
        // is used up even on devices where no dialog appears.
        if (!PreferenceUtil.isUnblockNotifyTipsShown()) {
            NotificationManagerCompat compat = NotificationManagerCompat.from(activity);
            if (compat != null && !compat.areNotificationsEnabled()) {
                PreferenceUtil.setUnblockNotifyTipsShown();  // 只提示一次
                if (AppDetailOpener.getInstance().isAvailable()) {
                    BaseDialogFragment dialog = AlertDialogFragment.Builder.create()
                            .setTitle2(activity.getString(R.string.enable_notification_title))
                            .setTitleGravity(Gravity.CENTER_HORIZONTAL)
                            .setMessage(activity.getString(R.string.enable_notification))
                            .setPositiveButton(activity.getString(R.string.album_backup_to_setting),
                                    708).build();
                    dialog.setDialogClickListener(activity);
                    dialog.show(activity.getSupportFragmentManager(), "tag_check_block_notify");
                }
            }
        }
    }

    public final void checkVipUserChange() {
        // Team mode never reaches this check.
        if (VelneliaApplication.getInstance().isTeamMode()) {
            return;
        }
        if (!vipCheckPending) {
            return;
        } else {
            // Clearing the flag first makes repeated calls in the same session return early.
            vipCheckPending = false;
        }
        // The last-login-VIP preference is cleared before the user is examined, so the next init
        // starts with vipCheckPending false unless the preference is set again elsewhere.
        PreferenceUtil.setLastLoginVip(false);
        UserConfig.UserInfo userInfo = getApp().getUserInfo();
        // Only a logged-in user who is not VIP gets the comparison. A VIP user, or a missing user
        // info, produces no dialog.
        if (userInfo != null && !userInfo.isVip()) {
            String lastUser = PreferenceUtil.getLastLoginVipUsername();
            String user;
            // The display name is a label resource followed by either the Wx nickname (falling
            // back to the uin when empty) or the uin.
            if (getApp().isWxLogin()) {
                String nickName = PreferenceUtil.getWxUserNick();
                if (TextUtils.isEmpty(nickName)) {
                    nickName = Long.toString(getApp().getUin());
                }
                user = activity.getString(R.string.vip_weixin) + nickName;
            } else {
                user = activity.getString(R.string.vip_qq) + getApp().getUin();
            }
            // If the stored last VIP username matches the current display name, it is the same
            // account and no dialog appears.
            if (TextUtils.equals(lastUser, user)) {
                return;
            }
            new AlertDialogFragment.Builder()
                    .setMessage(activity.getString(R.string.guide_dialog_check_vip_tip1, user)
                            + activity.getString(R.string.guide_dialog_check_vip_tip2, lastUser))
                    .setMessageGravity(Gravity.CENTER)
                    .setNegativeButton(activity.getString(R.string.guide_dialog_check_vip_cancel),
                            707)
                    .setPositiveButton(
                            activity.getString(R.string.guide_dialog_check_vip_change_user),
                            706)
                    .build()
                    .show(activity.getSupportFragmentManager(), "tag_check_vip_user");
        }
    }

    public void handleHelperMessage(Message msg) {
        // Message ids: 801 carries the storage count from StorageQueryRunnable, 807 and 808 come
        // from QaDataCallback, and 806 is accepted but does nothing.
        switch (msg.what) {
            case 801:
                Long image_flag = (Long) msg.obj;
                // A negative value shows the no-storage bubble; this branch does not depend on
                // dialogAllowed.
                if (image_flag < 0) {
                    activity.showBubble(R.string.storage_tip_no_storage);
                } else {
                    // The threshold is 10 × 1024 × 1024 = 10,485,760. A value of 5,000,000
                    // triggers the low-storage tip, while 20,000,000 or any value at or above the
                    // threshold shows nothing.
                    if (image_flag < 10 * 1024 * 1024) {
                        if (!dialogAllowed) {
                            activity.showBubble(R.string.storage_tip_low_storage);
                        } else {
                            // The negative button carries 701, which opens settings, and the
                            // positive button carries 702, which only dismisses. The cancel id is
                            // also 702, so back or an outside tap behaves like dismiss.
                            final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
                            builder.setMessage(activity.getString(R.string.storage_tip_low_storage))
                                    .setNegativeButton(activity.getString(R.string.storage_tip_alert_ok),
                                            701)
                                    .setPositiveButton(
                                            activity.getString(R.string.storage_tip_alert_cancel),
                                            702)
                                    .setCancelId(
                                            702);
                            // CancelableDialogFragment dismisses with state loss allowed when
                            // cancelled.
                            CancelableDialogFragment.newInstance(builder).show(
                                    activity.getSupportFragmentManager(),
                                    "tag_show_low_storage");
                        }
                    }
                }
                break;
            case 807:
                activity.showBubbleSucc(R.string.set_pwd_answeer_success);
                break;
            case 808:
                String text = (String) msg.obj;
                activity.showBubbleFail(text);
                break;
            case 806:
                break;
        }
    }

    public void showTeamExpiredDialog(String expiredMsg) {
        // The negative id is -1, so only button 709 reaches onDialogClick, where the team switch
        // runs and the id is also forwarded.
        new AlertDialogFragment.Builder()
                .setMessage(expiredMsg)
                .setNegativeId(-1)
                .setPositiveButton(activity.getString(R.string.team_expired_change), 709)
                .build()
                .show(activity.getSupportFragmentManager(), "tag_team_expired");
    }

    public void openTeamRemove() {
        Intent intent = new Intent(activity, TeamRemoveActivity.class);
        // Opens the team removal screen with no extras.
        activity.startActivity(intent);
    }

    public void showServiceUpdateTips() {
        // Resource strings and a default address are the starting values. A non-empty JSON config
        // overrides them in the order title, tips, text, url. If a key is missing, the fields read
        // before it keep their new values and the rest keep the defaults. For example, with only
        // title and tips present, text and url stay at their defaults.
        String json = AppConfig.getServiceTips();
        LogUtils.logVerbose("MainFrameHelper", "velnelia_service_update showServiceUpdateTips = " + json);
        String title = activity.getString(R.string.service_update_tips_title);
        String tips = activity.getString(R.string.service_update_tips_content);
        String text = activity.getString(R.string.service_update_tips_text);
        // Assigned on every call so that button 712 always has a target, even with no config.
        serviceUpdateUrl = "https://www.service-notice.example/2019-announcement-1.html?client=1";
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                title = object.getString("title");
                tips = object.getString("tips");
                text = object.getString("text");
                serviceUpdateUrl = object.getString("url");
            } catch (Exception e) {
                LogUtils.logError("MainFrameHelper", "velnelia_service_update showServiceUpdateTips = " + e);
            }
        }
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        // The dialog cannot be cancelled, so dismissal happens only through button 712.
        builder.setMessage(tips)
                .setTitle2(title)
                .setMessageGravity(Gravity.CENTER)
                .setPositiveButton(text, 712)
                .setCancelable(false);
        CustomDialogFragment.newInstance(builder)
                .show(activity.getSupportFragmentManager(),
                        "tag_check_velnelia_service_update");
    }

    public final void sendStartupReport() {
        // Sends a single pull request with no listener, so its outcome is not observed here.
        AdvRequestFactory factory = new AdvRequestFactory();
        factory.requestPull(null);
    }

    public final void showLowStorageDialog() {
        // The guide shows only once the launch count reaches the configured threshold and the
        // welcome screen has not been shown. For example, with a threshold of 3, the third launch
        // qualifies.
        if (PreferenceUtil.getAppLaunchCount() >= AppConfig.getFileBelbeVelLaunchTime() &&
                !PreferenceUtil.isWelcomeUserActivityShown()) {
            // Returning before the version is recorded means a finishing activity does not use up
            // this version's guide.
            if (activity.isFinishing()) {
                return;
            }
            PreferenceUtil.setGuideWithVersion(DeviceUtils2.getAppVersion());
            lowStorageDialog = new BelbeVelDialog(activity);
            lowStorageDialog.showGuide();
        }
    }

    public final void continueAfterDialogs() {
        // The flag is cleared before posting so the launch happens only once. Posting to the main
        // handler runs the launch on the main thread whatever thread called this.
        if (openBackupPending) {
            openBackupPending = false;
            ThreadUtil2.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    OpenBackupActivity.launch(activity);
                }
            });
        } else {
            // Without a pending backup prompt, this counts one step of the commonDialogCount gate
            // and starts the coupon job.
            showNextCommonDialog();
            showWebDialog();
        }
    }

    public final void checkStorageBackupPrompt() {
        // Reset first so a stale true from an earlier init cannot survive when the conditions
        // below fail.
        openBackupPending = false;
        if (PreferenceUtil.getAppLaunchCount() >= AppConfig.getAlbumBelbeVelLaunchTime() &&
                !PreferenceUtil.isOpenBackupTipsShown()) {
            // The shown flag is written before the plugin lookups, so a missing plugin or facade
            // still uses up the one chance.
            PreferenceUtil.setOpenBackupTipsShown();
            AlbumBackupPluginContext pluginContext = getApp().getPlayerInstance();
            if (pluginContext == null) {
                return;
            }
            AlbumBackupFacade albumBackupFacade = pluginContext.getFacade();
            if (albumBackupFacade == null) {
                return;
            }
            boolean isEnable = albumBackupFacade.isBackupEnabled();
            if (!isEnable) {
                // 一旦进入这块，就只执行一次了，无路用户关不关备份提示，都不会再进来
                albumBackupFacade.setBackupEnabled(false);
                // Read by continueAfterDialogs, which init reaches later through
                // checkServiceTerms.
                openBackupPending = true;
            }
        }
    }

    public void checkMainDialogs() {
        // The clean-status check runs on a worker thread. showNextCommonDialog posts its own work
        // to the activity handler, so calling it from here is fine.
        ThreadUtil2.runOnWorker(new Runnable() {
            @Override
            public void run() {
                if (!VipUtil.checkUserCleanStatus(activity)) {
                    showNextCommonDialog();

                }
            }
        });
    }

    public final void checkDownloadStrategy() {
        // 距上次检查超过两天则重新检查更新
        long now = System.currentTimeMillis();
        // 172,800,000 ms is 2 × 24 × 3600 × 1000, or 48 hours. If the last check was 50 hours ago,
        // the time is updated and a new check starts: the silent presenter on Wi-Fi with
        // auto-download, otherwise the dialog bridge.
        if ((now - PreferenceUtil.getLastCheckUpgradeTime()) >= 172800000L) {
            PreferenceUtil.setLastCheckUpgradeTime(now);
            if (AutoDownloadSettings.isAutoDownload() && NetworkDash.isWifi()) {
                apkDownloadHelper.checkUpdate();
            } else {
                commonDialogHelper.checkUpdate();
            }
        } else {
            // Inside the 48-hour window, a forced upgrade already known to the bridge shows its
            // dialog. Otherwise auto-download runs the silent check even when not on Wi-Fi.
            if (commonDialogHelper.isUpdateNeeded() && commonDialogHelper.isForceUpgrade()) {
                // 检查时间还在裕度里，但是之前已经检查过一次，并且需要强制更新
                commonDialogHelper.showUpgradeDialog();
            } else if (AutoDownloadSettings.isAutoDownload()) {
                apkDownloadHelper.checkUpdate();
            }
        }
        // Independent of the branches above, Wi-Fi with auto-download also starts the silent
        // download check.
        if (AutoDownloadSettings.isAutoDownload() && NetworkDash.isWifi()) {
            downloadManager.startCheck();
        }
    }

    public void registerTodayOnRecentConfig() {
        // The reply lands in TodayOnRecentConfigCallback, which stores the album memory
        // preference.
        FileSystemServiceHelper.getCloudConfig("InTodayOnRecent", new TodayOnRecentConfigCallback(this));
    }

    public static class TodayOnRecentConfigCallback extends WeakResultCallback<MainFrameHelper> {
        public TodayOnRecentConfigCallback(MainFrameHelper helper) {
            super(helper);
        }

        @Override
        public void onReceiveResult(MainFrameHelper helper, int resultCode, PackMap extInfo) {
            // A non-zero result leaves the stored preference unchanged.
            if (resultCode == 0) {
                String value = (String) extInfo.get("com.qq.qcloud.EXTRA_CLOUD_CONFIG_VALUE");
                if (TextUtils.isEmpty(value)) {
                    // 默认为开启
                    value = "1";
                }
                // After the empty-value default, only a parsed value of exactly 1 turns the
                // preference on.
                boolean isOpen = FormatUtils.parseInt(value) == 1;
                PreferenceUtil.setAlbumMemoryOpen(isOpen);
            }
        }
    }

    public void registerFaceConfig() {
        FileSystemServiceHelper.getCloudConfig("Face", new FaceConfigCallback(this));
    }

    public static class FaceConfigCallback extends WeakResultCallback<MainFrameHelper> {
        public FaceConfigCallback(MainFrameHelper helper) {
            super(helper);
        }

        @Override
        public void onReceiveResult(MainFrameHelper helper, int resultCode, PackMap extInfo) {
            if (resultCode == 0) {
                String value = (String) extInfo.get("com.qq.qcloud.EXTRA_CLOUD_CONFIG_VALUE");
                // Unlike the memory config, an empty value here defaults to "0", so the face
                // preference is off unless the server sends 1.
                boolean isOpen = FormatUtils.parseInt(TextUtils.isEmpty(value) ? "0" : value) == 1;
                PreferenceUtil.setAlbumPhotoOpen(isOpen);
            }
        }
    }

    public void showNextCommonDialog() {
        LogUtils.logDebug("MainFrameHelper", "current common dialog count " + commonDialogCount);
        // The pre-decrement means the counter drops on every call, including calls that return
        // early.
        if (--commonDialogCount > 0) {
            return;
        }
        // The fetch cycle starts 500 ms later on the activity handler; destroyHelpers stops it.
        activity.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WebDialogFetcher.INSTANCE.startFetchCycle();
            }
        }, 500);
    }

    public void showGuideDialog() {
        // Shows the shrink dialog at most once, and only while space-lack tips are enabled. The
        // shown flag is written after show.
        if (!PreferenceUtil.isShowShrinkNotification() && SpaceLackDialogs.isTipsEnabled()) {
            new ShrinkDialog(activity).show();
            PreferenceUtil.setShrinkNotificationShown();
        }
    }

    public void showWebDialog() {
        // Called from continueAfterDialogs each time it takes the non-backup branch.
        CouponAndCapacityManager.initCouponJob(activity);
    }

    /**
     * Order matters here. initDialogHelpers must come before checkDownloadStrategy, which
     * dereferences the helpers. checkStorageBackupPrompt must come before checkServiceTerms, whose
     * path reads openBackupPending. vipCheckPending is loaded before any later checkVipUserChange
     * call from onUserLoggedIn.
     */
    public void init() {
        DeviceUtils2.init(activity);
        vipCheckPending = PreferenceUtil.getLastLoginVip();
        showGuideDialog();
        initDialogHelpers();
        checkVipStatus();
        AuthHelper.getInstance().release();
        // Registers the receiver that turns backup size results into the less-storage dialog.
        registerBackupReceiver();

        AdService.getInstance().sync();

        checkStorageBackupPrompt();

        AliveHelper.start(4);

        if (!VelneliaApplication.getInstance().isTeamMode()) {
            // The upload picker config is requested only outside team mode.
            requestUploadPickerConfig();
        }
        sendStartupReport();
        checkDownloadStrategy();

        // Queries the storage count off the main thread; the result returns as message 801.
        getApp().getThreadPool().submit(new StorageQueryRunnable(this));
        // Runs last because it begins the dialog chain that depends on the flags set above.
        checkServiceTerms();

        registerTodayOnRecentConfig();
        registerFaceConfig();

    }

    public final void requestUploadPickerConfig() {
        // Requests project info for a single file type with no callback, so nothing here consumes
        // the reply.
        List<Integer> fileTypes = new LinkedList<Integer>();
        fileTypes.add(1004);
        FileSystemServiceHelper.getLibProjectInfo(false, fileTypes, 0, null);
    }

    public final boolean isCleanupNeeded() {
        UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
        // True only outside team mode, with user info present and a non-zero clean status. Team
        // mode or missing user info gives false.
        return !VelneliaApplication.getInstance().isTeamMode() && userInfo != null && userInfo.getUserCleanInfoStatus() != 0;
    }

    public final void checkSafeBoxStrategy() {
        // Two independent requests. SafeStrategyCallback stores the mail and question binding
        // flags, and SafeQuestionCallback may reset the helper state.
        AnnoMethodAction.querySafeStrategy(new SafeStrategyCallback(activity));
        FileSystemServiceHelper.getSafeQuestion(false, 0, true, new SafeQuestionCallback(activity));
    }

    public static class SafeQuestionCallback extends WeakResultCallback<BaseFragmentActivity> {

        public SafeQuestionCallback(BaseFragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onReceiveResult(BaseFragmentActivity activity, int resultCode, PackMap extInfo) {
            // The activity's resetHelperState is called only when the request succeeded, the
            // question-dialog preference is on, the server reports no question set, and the
            // activity is a MainFrameActivity that is not finishing.
            if (resultCode == 0) {
                boolean bindQuestion = PreferenceUtil.isSafeQuestionDialog();
                boolean isSet = (Boolean) extInfo.get("com.qq.qcloud.SAFE_BOX_GET_SAFE_QUESTION_IS_SET");
                if (bindQuestion) {
                    if (!isSet) {
                        if (activity instanceof MainFrameActivity && !activity.isFinishing()) {
                            ((MainFrameActivity) activity).resetHelperState();
                        }
                    }
                }
            }
        }
    }

    public void showRecoverPasswordDialog() {
        // Buttons 710 (dismiss) and 711 (dismiss and open the safe box) come back through
        // onDialogClick.
        new AlertDialogFragment.Builder()
                .setMessage(activity.getString(R.string.recover_password_dialog_message))
                .setTitle2(activity.getString(R.string.recover_password_dialog_title))
                .setMessageGravity(Gravity.CENTER)
                .setNegativeButton(
                        activity.getString(R.string.recover_password_dialog_ng),
                        710)
                .setNegativeColor(R.color.black)
                .setPositiveButton(activity.getString(R.string.recover_password_dialog_po),
                        711)
                .build()
                .show(activity.getSupportFragmentManager(),
                        "tag_check_recover_password");
    }

    public final void checkServiceTerms() {
        // While the service-update preference is set, the dialog chain waits for
        // ServiceTermsCallback. If that reply fails, nothing continues the chain from here.
        // Otherwise the chain proceeds immediately.
        if (PreferenceUtil.isVelneliaServiceUpdate()) {
            FileSystemServiceHelper.getCloudConfig("WY_SERVICE_TERMS_AGREED", new ServiceTermsCallback(this));
        } else {
            checkMainDialogs();
            continueAfterDialogs();
        }
    }

    public final void initDialogHelpers() {
        commonDialogHelper = new BaseUpgradeBridge(activity);
        apkDownloadHelper = new SilenceUpgradePresenter(activity);
        // The goto-update extra triggers an immediate check: silently when auto-download is on,
        // otherwise through a new AboutUpgradeBridge.
        if (activity.getIntent().getBooleanExtra("intent_key_goto_update", false)) {
            if (AutoDownloadSettings.isAutoDownload()) {
                apkDownloadHelper.checkUpdate(); // 自动下载
            } else {
                updateDialogHelper = new AboutUpgradeBridge(activity);
                updateDialogHelper.checkUpdate(); // 手动下载
            }
        }
        downloadManager = new SilentUpgradeBridge();
        if (networkStateListener == null) {
            // Reuses the existing listener on later calls, so only one instance is ever added,
            // even though it may be added more than once.
            networkStateListener = new NetworkStateListener() {
                @Override
                public void onNetworkStateChanged(NetworkState oldState, NetworkState newState) {
                    // Only connected states with auto-download on are handled. Wi-Fi starts the
                    // silent check, any other type pauses the download, and disconnects are
                    // ignored.
                    if (newState.isConnected() && AutoDownloadSettings.isAutoDownload()) {
                        NetworkType type = newState.getType();
                        if (type != null && type == NetworkType.WIFI) {
                            LogUtils.logDebug("MainFrameHelper", "Start download apk.");
                            if (downloadManager != null) {
                                downloadManager.startCheck();
                            }
                        } else {
                            LogUtils.logDebug("MainFrameHelper", "Stop download apk.");
                            if (downloadManager != null) {
                                downloadManager.pauseDownload();
                            }
                        }
                    }
                }
            };
        }
        NetworkDash.addListener(networkStateListener);
    }

    public final void registerBackupReceiver() {
        // The receiver is built with the activity's handler, and its results go to
        // StorageTipDialogHelper.showLessStorageDialog.
        StorageTipDialogHelper.notifyImageFlag(new BackupReceiver(activity, activity.getHandler()));
    }

    /**
     * Runs on the app thread pool, and posts its result back as message 801, so
     * handleHelperMessage sees the count on the activity's handler.
     */
    public static class StorageQueryRunnable implements Runnable {
        private final MainFrameHelper helper;

        public StorageQueryRunnable(MainFrameHelper helper) {
            this.helper = helper;
        }

        @Override
        public void run() {
            long image_num = CursorUtils.getCount();
            // Message 801 goes to the activity's handler, whose handleMsg passes it to
            // handleHelperMessage.
            helper.activity.sendMessage(801, image_num);
        }
    }

    /**
     * Alert dialog that dismisses with state loss allowed when cancelled. This avoids an exception
     * when the cancel arrives after the activity has saved its state.
     */
    public static class CancelableDialogFragment extends AlertDialogFragment {

        public static AlertDialogFragment newInstance(Builder builder) {
            CancelableDialogFragment df = new CancelableDialogFragment();
            // With a null builder, the fragment is returned without arguments.
            if (builder != null) {
                df.setArguments(builder.toBundle());
            }
            return df;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            dismissAllowingStateLoss();
        }
    }

    public final VelneliaApplication getApp() {
        // Delegates to the owning activity's application accessor.
        return activity.getApp();
    }

    /**
     * Only when the result code is 0 and the activity is alive does it read the three sizes and
     * show the less-storage dialog. A missing key reads as 0 through Bundle.getLong.
     */
    private static class BackupReceiver extends WeakResultReceiver<MainFrameActivity> {
        public BackupReceiver(MainFrameActivity obj, Handler handler) {
            super(obj, handler);
        }

        @Override
        public void deliverResult(MainFrameActivity activity, int resultCode, Bundle extra) {
            if (resultCode == 0 && activity != null && !activity.isFinishing()) {
                long backupPhotoSize = extra.getLong("com.qq.qcloud.filesystem.BACKUP_PHOTO_SIZE");
                long availableSize = extra.getLong("com.qq.qcloud.filesystem.AVAILABLEBLOCKSSIZE ");
                long allPhotoSize = extra.getLong("com.qq.qcloud.filesystem.ALL_PHOTO_SIZE");
                StorageTipDialogHelper.showLessStorageDialog(activity, backupPhotoSize, availableSize, allPhotoSize);
            }
        }
    }

    public static class ServiceTermsCallback extends WeakResultCallback<MainFrameHelper> {
        public ServiceTermsCallback(MainFrameHelper helper) {
            super(helper);
        }

        @Override
        public void onReceiveResult(MainFrameHelper helper, int resultCode, PackMap extInfo) {
            // A non-zero result does nothing, so neither checkMainDialogs nor continueAfterDialogs
            // runs on this path.
            if (resultCode == 0) {
                String value = (String) extInfo.get("com.qq.qcloud.EXTRA_CLOUD_CONFIG_VALUE");
                int i = FormatUtils.parseInt(value);
                boolean update = i == 1;
                // A value of 1 clears the service-update preference, so the next checkServiceTerms
                // skips the request, and then the normal chain runs.
                if (update) {
                    LogUtils.logError("MainFrameHelper", "velnelia_service_update checkServiceUpdateTipsCallback = " + i);
                    PreferenceUtil.disableVelneliaServiceUpdate();
                    helper.checkMainDialogs();
                    helper.continueAfterDialogs();
                } else {
                    UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
                    if (userInfo == null) {
                        helper.checkMainDialogs();
                        helper.continueAfterDialogs();
                    } else {
                        // A full account shows the shrink guide instead of checkMainDialogs. For
                        // example, with used space 100 and total space 100, only
                        // continueAfterDialogs counts a step (2→1), so the fetch cycle does not
                        // start from this pass.
                        if (userInfo.getUsedSpace() >= userInfo.getTotalSpace()) {
                            helper.showGuideDialog();
                        } else {
                            helper.checkMainDialogs();
                        }
                        helper.continueAfterDialogs();
                    }
                }
            }
        }
    }

    public static class SafeStrategyCallback extends WeakResultCallback<BaseFragmentActivity> {
        public SafeStrategyCallback(BaseFragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onReceiveResult(BaseFragmentActivity activity, int resultCode, PackMap extInfo) {
            // On success it stores two preferences. Mail binding comes from whether the mail
            // item's id is non-empty, and question binding comes from the items object's
            // accessors. A failed reply leaves both unchanged.
            if (resultCode == 0) {
                VelneliaClient.SafeBoxGetSafeStrategyMsgRsp rsp =
                        (VelneliaClient.SafeBoxGetSafeStrategyMsgRsp) extInfo.get("com.qq.qcloud.extra.ANNO_RESULT_MSG_BODY");
                boolean bindMail = !TextUtils.isEmpty(rsp.safe_strategy.mail_item.vetify_id.b());
                PreferenceUtil.setBindMail(bindMail);
                boolean bindQuestion = rsp.safe_strategy.items.e() != null && !rsp.safe_strategy.items.f();
                PreferenceUtil.setBindQuestion(bindQuestion);
            }
        }
    }

    public static class QaDataCallback extends WeakResultCallback<BaseFragmentActivity> {
        public QaDataCallback(BaseFragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onReceiveResult(BaseFragmentActivity activity, int resultCode, PackMap extInfo) {
            // On failure activity may be null, in which case nothing is reported.
            if (resultCode == 0 && activity != null && !activity.isFinishing()) {
                activity.getHandler().sendEmptyMessageDelayed(807, 50);
            } else if (resultCode != 0 && activity != null) {
                activity.sendMessage(808, (String) extInfo.get("com.qq.qcloud.extra.ERROR_MSG"));
            }
        }
    }
}
