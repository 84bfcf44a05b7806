/*
 * Maps each named app setting onto a key in a SharedPreferences file, reading it with a default or
 * writing it. Many accessors go through a small set of helpers near the end: getRawFlag,
 * getUserFlag, getIntByKey, getLongByKey, getStringByKey, getRawString and their setters. These
 * helpers build the final key with getUserKey or getAccountKey, or use it as passed, and then
 * touch the main file. The notify file and the Context-opened files are read and written directly
 * by the methods that use them. A setter and its getter see the same value only when both build
 * the key the same way and run under the same uin or login key. The block after the first section
 * divider holds other names that forward to the accessors above, so several of those names share
 * one stored value.
 */
package com.qq.qcloud.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.model.recent.GroupTorlaVelInfo;
import com.qq.qcloud.utils.international.VelneliaLocale;

import java.util.HashSet;
import java.util.Set;

import task.TaskRunner;

/**
 * Static accessors for the app's persisted settings. Most values live in the main preference file
 * and some in the notify preference file, both reached through VelneliaApplication. Writes go
 * through apply(), so they update the in-memory map at once and reach disk later, in the
 * background. A "raw" key is shared by every account on the device. A "user" key is prefixed with
 * the current uin, and an "account" key is prefixed with the current login key, so those values
 * follow whoever is logged in when the call runs.
 */
public class PreferenceUtil {
    /**
     * Tag passed to every LogUtils call in this class, so all its log lines can be filtered under
     * one name.
     */
    private static final String TAG = "SharePreferencesUtil";

    public static void setNewComerRewardActivityShown(boolean shown) {
        // The key gets the current uin in front, as in isNewComerRewardActivityShown, which reads
        // it through getUserFlag with a default of true. clearNewComerRewardActivity calls this
        // method with false to reset the flag for the current uin only.
        VelneliaApplication.getInstance().getMainPref().edit().
                putBoolean(getUserKey("KEY_SHOW_NEW_COMER_REWARD_ACTIVITY"), shown).apply();
    }

    public static void setWelcomeUserActivityShown() {
        // Written true under a raw key, so once any account has seen the welcome screen,
        // isWelcomeUserActivityShown returns true for every account on the device.
        VelneliaApplication.getInstance().getMainPref().edit().
                putBoolean("KEY_SHOW_WELCOME_USER_VELNELIA_ACTIVITY", true).
                apply();
    }

    public static boolean isWelcomeUserActivityShown() {
        // Default false: on a fresh install, or after the main file is wiped, the welcome screen
        // reads as not yet shown.
        return getRawFlag("KEY_SHOW_WELCOME_USER_VELNELIA_ACTIVITY", false);
    }

    public static void clearNewComerRewardActivity() {
        // After this call isNewComerRewardActivityShown returns false for the current uin, while a
        // uin that never stored the flag still reads the getter's default of true.
        setNewComerRewardActivityShown(false);
    }
    
    public static boolean isInboxTipsShown() {
        // Raw key with default false, and setInboxTipsShown writes true to it, so the tip state is
        // shared by every account on the device.
        return getRawFlag("key_is_show_inbox_tips", false);
    }

    public static void setInboxTipsShown() {
        setRawFlag("key_is_show_inbox_tips", true);
    }

    public static boolean isShrinkNotificationShown() {
        // Raw, device-wide flag with default false. setShrinkNotificationShown writes true to it,
        // and isShowShrinkNotification near the end forwards here.
        return getRawFlag("show_shrink_notification", false);
    }

    public static boolean isSafeKeepSettingTipsShown() {
        // Device-wide flag with default false; setSafeKeepSettingTipsShown below writes true to
        // the same key.
        return getRawFlag("show_keep_safe_setting_tips", false);
    }

    public static void setSafeKeepSettingTipsShown() {
        setRawFlag("show_keep_safe_setting_tips", true);
    }

    public static void setShrinkNotificationShown() {
        setRawFlag("show_shrink_notification", true);
    }

    public static void setGoogleTip(boolean show) {
        // Takes the value from the caller instead of always writing true. The getter below reads
        // the same raw key with a default of true, so it reports true until a value is stored.
        setRawFlag("show_google_tip", show);
    }
    public static boolean isGoogleTipShown() {
        return getRawFlag("show_google_tip", true);
    }
    
    public static void setBackupDirSetTipsShown() {
        // Device-wide flag: once this writes true, isBackupDirSetTipsShown returns true for every
        // account; before that it reads false.
        setRawFlag("show_backup_dir_set_tips", true);
    }
    
    public static boolean isBackupDirSetTipsShown() {
        return getRawFlag("show_backup_dir_set_tips", false);
    }

    public static void setShareGroupTipsShown() {
        // Raw key "share_group_new_feature_tips"; markShareGroupOpened near the end forwards here.
        setRawFlag("share_group_new_feature_tips", true);
    }
    
    public static void setFileBackupSetTipsShown() {
        // Stored per uin, unlike the backup-dir tip above it, so each account that logs in keeps
        // its own tip state. The getter reads false until a value is stored.
        setUserFlag("show_file_backup_set_tips", true);
    }
    
    public static boolean isFileBackupSetTipsShown() {
        return getUserFlag("show_file_backup_set_tips", false);
    }
    
    public static boolean isDbUpgrade() {
        // Default true, so this returns true on a device where setDbUpgrade has never stored
        // false; the value is shared by all accounts.
        return getRawFlag("db_upgrade", true);
    }
    public static void setDbUpgrade(boolean isUpgrade) {
        setRawFlag("db_upgrade", isUpgrade);
    }

    
    public static void setJaldaRaBefore() {
        // Device-wide flag under the key "show_share_reward_before"; isJaldaRaBefore reads it with
        // a default of false.
        setRawFlag("show_share_reward_before", true);
    }
    
    public static boolean isJaldaRaBefore() {
        return getRawFlag("show_share_reward_before", false);
    }
    
    
    public static void setOpenBackupTipsShown() {
        // Per-uin flag; isOpenBackupTipsShown reads it with a default of false, so each new
        // account starts without it.
        setUserFlag("show_open_backup_tips", true);
    }

    public static boolean isOpenBackupTipsShown() {
        return getUserFlag("show_open_backup_tips", false);
    }

    public static boolean isUnblockNotifyTipsShown() {
        // Raw flag with default false; setUnblockNotifyTipsShown writes true, and nothing here is
        // keyed to an account.
        return getRawFlag("show_unblock_notify_tips", false);
    }

    public static void setUnblockNotifyTipsShown() {
        setRawFlag("show_unblock_notify_tips", true);
    }

    public static void setShowAutoBackupReminder(boolean show) {
        // Per-uin flag. isShowAutoBackupReminder reads it with a default of true, so it returns
        // true for each account until false is stored for that uin.
        setUserFlag("SHOW_AUTO_BACKUP_REMINDER_DIALOG", show);
    }

    public static boolean isShowAutoBackupReminder() {
        return getUserFlag("SHOW_AUTO_BACKUP_REMINDER_DIALOG", true);
    }

    public static void setShowForgetPasswordReminder(boolean show) {
        // Same pattern as the auto-backup reminder: per uin, with default true in the getter.
        // setForgetPasswordReminderEnabled and isForgetPasswordReminderEnabled near the end
        // forward to this pair.
        setUserFlag("SHOW_FORGET_PASSWORD_REMINDER_DIALOG", show);
    }

    public static boolean isShowForgetPasswordReminder() {
        return getUserFlag("SHOW_FORGET_PASSWORD_REMINDER_DIALOG", true);
    }

    public static void setShowSmartScanReminder(boolean show) {
        // Per uin. isSmartScanReminderShown reads the key with a default of true, so it returns
        // true before any value is stored.
        setUserFlag("SHOW_SMART_SCAN_REMINDER_DIALOG", show);
    }

    public static boolean isSmartScanReminderShown() {
        return getUserFlag("SHOW_SMART_SCAN_REMINDER_DIALOG", true);
    }

    public static void setLastAlbumBackupPushTime(int time) {
        // Kept in the notify file, not the main file, under the uin-prefixed key. It is stored as
        // an int and must be read with getInt, since SharedPreferences throws ClassCastException
        // when a key holds another type.
        VelneliaApplication.getInstance().getNotifyPref().edit().putInt(
                getUserKey("last_album_backup_push_time"), time).apply();
    }

    public static int getLastAlbumBackupPushTime() {
        // Returns 0 when the current uin has no stored push time.
        return VelneliaApplication.getInstance().getNotifyPref().getInt(
                getUserKey("last_album_backup_push_time"), 0);
    }

    public static void setAlbumBackupUnbackupPhotoCount(int count) {
        // Notify file, per uin; the getter below returns 0 when no count was stored for the
        // current uin.
        VelneliaApplication.getInstance().getNotifyPref().edit().putInt(
                getUserKey("album_backup_unbackup_photo_count"), count).apply();
    }

    public static int getAlbumBackupUnbackupPhotoCount() {
        return VelneliaApplication.getInstance().getNotifyPref().getInt(
                getUserKey("album_backup_unbackup_photo_count"), 0);

    }

    public static void setLastLanvalioVersion(String version) {
        // Raw string shared by all accounts; getLastLanvalioVersion returns "" when nothing is
        // stored.
        setRawString("last_lanvalio_version", version);
    }

    public static String getLastLanvalioVersion() {
        return getRawString("last_lanvalio_version", "");
    }

    public static long getLastActionPullTime() {
        // Default -1 rather than 0, so a caller can tell a missing value from any stored
        // non-negative time.
        return VelneliaApplication.getInstance().getNotifyPref().getLong(
                getUserKey("last_action_pull_time"), -1);
    }

    public static void setLastActionPullTime(long time) {
        VelneliaApplication.getInstance().getNotifyPref().edit().putLong(
                getUserKey("last_action_pull_time"), time).apply();
    }

    public static long getLastNotifyTime() {
        // setLastNotifyTime writes the same key string "last_notifiy_time"; the two strings must
        // match exactly, or the reader gets -1.
        return VelneliaApplication.getInstance().getNotifyPref().getLong(
                getUserKey("last_notifiy_time"), -1);
    }

    public static long getLastNotifyId() {
        // Default 0 here, unlike the -1 used by the two time readers around it.
        return VelneliaApplication.getInstance().getNotifyPref().getLong(
                getUserKey("key_last_notify_id"), 0);
    }

    public static void setLastNotifyTime(long time) {
        VelneliaApplication.getInstance().getNotifyPref().edit().putLong(
                getUserKey("last_notifiy_time"), time).apply();
    }

    public static void setLastNotifyId(long id) {
        VelneliaApplication.getInstance().getNotifyPref().edit().putLong(
                getUserKey("key_last_notify_id"), id).apply();
    }

    public static void setNotifyData(long id, String info) {
        // Each notification gets its own entry: the id is appended after the uin-prefixed key, so
        // uin 12345 and id 7 give "12345key_notify_data7". getNotifyData and removeNotifyData must
        // build the key the same way.
        VelneliaApplication.getInstance().getNotifyPref().edit().putString(
                getUserKey("key_notify_data") + id, info).apply();
    }

    public static String getNotifyData(long id) {
        // Returns null when there is no entry for this id under the current uin.
        return VelneliaApplication.getInstance().getNotifyPref().getString(
                getUserKey("key_notify_data") + id, null);
    }

    public static void removeNotifyData(long nId) {
        // Deletes only the entry for this id and the current uin; entries for other ids or other
        // accounts stay in the file.
        VelneliaApplication.getInstance().getNotifyPref().edit().remove(
                getUserKey("key_notify_data") + nId).apply();
    }

    /**
     * The key is built as in setVelraToData. Returns null when nothing is stored for this id.
     */
    public static String getVelraToData(long nId) {
        return VelneliaApplication.getInstance().getNotifyPref().getString(
                getUserKey("key_yellow_bar_data") + nId, null);
    }

    public static void setVelraToData(long nId, String info) {
        // The key is the uin-prefixed "key_yellow_bar_data" plus the id, so uin 12345 and id 3
        // give "12345key_yellow_bar_data3". getVelraToData and removeVelraToData rebuild the same
        // key.
        VelneliaApplication.getInstance().getNotifyPref().edit().putString(
                getUserKey("key_yellow_bar_data") + nId, info).apply();
    }

    public static void removeVelraToData(long nId) {
        VelneliaApplication.getInstance().getNotifyPref().edit().remove(
                getUserKey("key_yellow_bar_data") + nId).apply();
    }

    public static void setVelraToShowState(long nid, boolean show) {
        // The show state of a bar id lives in its own key, apart from its data key. isVelraToShown
        // reads it with a default of false, and removeVelraToShowState deletes it.
        VelneliaApplication.getInstance().getNotifyPref().edit().putBoolean(
                getUserKey("key_yellow_bar_show_state") + nid, show).apply();
    }

    public static void removeVelraToShowState(long nid) {
        // Once the key is deleted, isVelraToShown reads the default false again for this id.
        VelneliaApplication.getInstance().getNotifyPref().edit().remove(
                getUserKey("key_yellow_bar_show_state")
                        + nid).apply();
    }
    
    public static void setLastSelectLocalFolder(String path) {
        // Written through setRawString but with a uin-prefixed key, so it acts as a per-user
        // string. getLastSelectLocalFolder builds the same key.
        setRawString(getUserKey("last_select_local_folder"), path);
    }

    public static String getLastSelectLocalFolder(String defaultPath) {
        // The caller supplies the fallback, which is returned when the current uin has no stored
        // folder.
        return getRawString(getUserKey("last_select_local_folder"), defaultPath);
    }

    public static String getLastSelectFilePath(String defaultPath) {
        // Reads the uin-prefixed key "last_select_file_path" and returns defaultPath when that key
        // is absent.
        return getRawString(getUserKey("last_select_file_path"), defaultPath);
    }

    public static boolean isVelraToShown(long nid) {
        // Reads the key that removeVelraToShowState deletes, so after removal this returns false
        // for the id.
        return VelneliaApplication.getInstance().getNotifyPref().getBoolean(
                getUserKey("key_yellow_bar_show_state") + nid, false);
    }

    public static int getAppLaunchCount() {
        // getIntByKey with useUserKey true builds getUserKey("app_launch_count"), the same key
        // setAppLaunchCount writes directly, with default 0. getLaunchCount near the end forwards
        // here.
        return getIntByKey("app_launch_count", true, 0);
    }

    public static void setAppLaunchCount(int c) {
        // Builds the uin-prefixed key by hand instead of using setIntByKeyOrRaw; the result
        // matches what the getter above reads.
        VelneliaApplication.getInstance().getMainPref().edit()
                .putInt(getUserKey("app_launch_count"), c).apply();
    }

    public static void setRegedXiaomiPush(boolean isReged) {
        // Raw key, so the registration flag is shared by every account; the getter below defaults
        // to false.
        setRawFlag("reged_xiaomi_push", isReged);
    }
    
    public static boolean isRegedXiaomiPush() {
        return getRawFlag("reged_xiaomi_push", false);
    }
    
    public static void setXiaomiRegId(String regId) {
        // Raw string for all accounts; the getter below and its alias getPushRegId return "" until
        // an id is stored.
        setRawString("xiaomi_reg_id", regId);
    }
    
    public static String getXiaomiRegId() {
        return getRawString("xiaomi_reg_id", "");
    }
    
    public static int getFaceClusterProjectStatus() { 
    	// Per uin, with default 10 until a status is stored; setFaceProjectStatus near the end
    	// forwards to the setter below.
    	return getIntByKey("KEY_PROJECT_STATUS_OF_FACE_CLUSTER", true, 10);
    }
    
    public static void setFaceClusterProjectStatus(int productStatus) {
    	setIntByKeyOrRaw("KEY_PROJECT_STATUS_OF_FACE_CLUSTER", true, productStatus);
    }
    
    public static void setVipLevel(int v) {
        setIntByKeyOrRaw("vip_level", true, v);
    }
    

    public static String getVipLevelUrl() {
        // getStringByKey applies getUserKey, which matches setUserString in the setter below; the
        // default is "", and getVipFlagUrl forwards here.
        return getStringByKey("vip_level_url", "");
    }
    
    public static void setVipLevelUrl(String vipIconUrlKey) {
        setUserString("vip_level_url", vipIconUrlKey);
    }

    public static void setLastBackupDirList(String dirList) {
        // Keyed by the login key through getAccountKey and then stored through the raw setter, so
        // no uin prefix is added on top.
        setRawString(getAccountKey("last_backup_dir_list"), dirList);
    }

    public static String getLastBackupDirList() {
        // Uses the same account-prefixed key as the setter; returns "" when this login key has
        // nothing stored.
        return getRawString(getAccountKey("last_backup_dir_list"), "");
    }

    public static void setLastUploadPathList(String pathList) {
        setRawString(getAccountKey("key_last_upload_path_list"), pathList);
    }

    public static String getLastUploadPathList() {
        return getRawString(getAccountKey("key_last_upload_path_list"), "");
    }
    
    public static boolean isSignInDone() {
        // Notify file, per uin, default false; isSignedIn and setSignedIn near the end forward to
        // this pair.
        return VelneliaApplication.getInstance().getNotifyPref().getBoolean(
                getUserKey("key_sign_in"), false);
    }
    public static void setSignIn(boolean signIn) {
        VelneliaApplication.getInstance().getNotifyPref().edit().putBoolean(
                getUserKey("key_sign_in"), signIn).apply();
    }

    public static boolean isSignInRedDotShown() {
        // Default true: until the dot is cleared for this uin, it reads as shown. setSignInRedDot
        // writes true with setUserFlagValue, and clearSignInRedDot writes false with setUserFlag;
        // both build the same key.
        return getUserFlag("sign_in_velnelia_reddot", true);
    }

    public static void setSignInRedDot() {
        setUserFlagValue("sign_in_velnelia_reddot", true);
    }

    public static void clearSignInRedDot() {
        setUserFlag("sign_in_velnelia_reddot", false);
    }

    public static boolean isToolsRedDotShown() {
        // Default true; clearToolsRedDot writes false under the same uin-prefixed key, after which
        // this returns false for that uin.
        return getUserFlag("tools_fragment_velnelia_reddot", true);
    }

    public static void clearToolsRedDot() {
        setUserFlagValue("tools_fragment_velnelia_reddot", false);
    }

    public static void clearUserIconRedDot() {
        // Writes false under the uin-prefixed "user_icon_velnelia_reddot"; markAccountClicked near
        // the end forwards here.
        setUserFlagValue("user_icon_velnelia_reddot", false);
    }

    public static void clearCleanSimilarityRedDot() {
        // Writes false for the current uin; clearSimilarityRedDot near the end forwards here.
        setUserFlagValue("clean_similarity_red_dot", false);
    }

    public static void setVisualPointLocationVersion(String location) {
        // Per-uin string; getVisualPointLocationVersion returns "" when nothing is stored.
        setUserString("KEY_VISUAL_POINT_LOCATION_VERSION", location);
    }

    public static String getVisualPointLocationVersion() {
        return getStringByKey("KEY_VISUAL_POINT_LOCATION_VERSION", "");
    }

    public static void setLastCheckUpgradeTime(long time) {
        // Per uin through setLongByKey with useUserKey true; the getter below defaults to 0.
        setLongByKey("last_check_upgrade_time", true, time);
    }

    public static long getLastCheckUpgradeTime() {
        return getLongByKey("last_check_upgrade_time", true, 0);
    }

    // Stored as "<times>;<time>"
    public static Pair<Integer, Long> getCrashTimes() {
        // Reads a raw, device-wide key. For example, "2;5000" splits into ["2","5000"] and gives
        // Pair(2, 5000L). A missing or malformed value gives null instead.
        String info = getRawString("crash_times", null);
        // TextUtils.isEmpty covers both null, meaning never stored, and "".
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        // String.split drops trailing empty strings, so "3;" yields one element and fails the
        // length check; "1;2;3" yields three elements and fails it too.
        String[] tmp = info.split(";");
        if (tmp.length != 2) {
            return null;
        }
        // A part that is not a number, such as "x;5", throws here; the error is logged and null is
        // returned instead of propagating.
        try {
            return new Pair<>(Integer.parseInt(tmp[0]), Long.parseLong(tmp[1]));
        } catch (NumberFormatException e) {
            LogUtils.logErrorThrowable(TAG, e.getMessage(), e);
            return null;
        }
    }

    public static void setCrashTimes(int times, long time) {
        // Writes "<times>;<time>", the only form getCrashTimes accepts; times 2 and time 5000
        // store "2;5000".
        setRawString("crash_times", times + ";" + time);
    }

    public static long getLastLoginReportTime() {
        // Per uin, default 0 until a report time is stored for the current uin.
        return getLongByKey("last_login_report_time", true, 0);
    }

    public static void setLastLoginReportTime(long time) {
        setLongByKey("last_login_report_time", true, time);
    }

    public static long getLastStateReportTime() {
        // Same per-uin long pattern as the login report time, with default 0.
        return getLongByKey("last_state_report_time", true, 0);
    }

    public static void setLastStateReportTime(long time) {
        setLongByKey("last_state_report_time", true, time);
    }
    public static String getOrgVipLevelUrl() {
        // Per-uin string read through getStringByKey, with default ""; getVipSplashUrl forwards
        // here.
        return getStringByKey("org_vip_level_url", "");
    }
    public static void setOrgVipLevelUrl(String orgVipLevelUrl) {
        setUserString("org_vip_level_url", orgVipLevelUrl);
    }
    public static String getDeviceNickName() {
        // The default comes from DeviceInfo.getDeviceName() on each call and is returned only when
        // the current uin has no stored nick name.
        return getStringByKey("device_nick_name", DeviceInfo.getDeviceName());
    }
    public static void setDeviceNickName(String deviceNickName) {
        setUserString("device_nick_name", deviceNickName);
    }

    public static boolean isMonitorApm() {
        // Raw flag with default true: it reads true for every account until setMonitorApm stores
        // false.
        return getRawFlag("monitor_apm", true);
    }

    public static void setMonitorApm(boolean apm) {
        setRawFlag("monitor_apm", apm);
    }

    public static boolean isWifiDownloadNewVer() {
        // Per uin with default true, so each account reads true until it stores false.
        return getUserFlag("key_wifi_download_new_ver", true);
    }

    public static void setWifiDownloadNewVer(boolean flag) {
        setUserFlag("key_wifi_download_new_ver", flag);
    }
    public static boolean isVideoPlayHdConfig() {
        // Per uin with default true; isHdPreferred and setHdPreferred near the end forward to this
        // pair.
        return getUserFlag("videoplay_hd_config", true);
    }

    public static void setVideoPlayHdConfig(boolean flag) {
        setUserFlag("videoplay_hd_config", flag);
    }

    public static boolean isPersonalizedAdOn() {
        // Raw, default true, so one switch covers every account on the device and reads true until
        // false is stored.
        return getRawFlag("PERSONALIZATION_AD_SWITCH", true);
    }

    public static void setPersonalizedAdSwitch(boolean flag) {
        setRawFlag("PERSONALIZATION_AD_SWITCH", flag);
    }

    public static void setGdtEnvSwitch(boolean isSandBox) {
        // Per uin; isGdtEnvSwitch reads it with a default of false.
        setUserFlag("GDT_ENV_SWITCH", isSandBox);
    }

    public static boolean isGdtEnvSwitch() {
        return getUserFlag("GDT_ENV_SWITCH", false);
    }

    public static String getLastTransferCloudKey(long uin, String defaultValue) {
        // getStringByKey puts the current uin in front, and the uin argument is appended after the
        // name. Current uin 100 and argument 200 give "100last_transfer_cloudkey200". The setter
        // builds the same key, so a value is found only when both the current uin and the argument
        // match.
        return getStringByKey("last_transfer_cloudkey" + uin, defaultValue);
    }

    public static void setLastTransferCloudKey(long uin, String cloudkey) {
        setUserString("last_transfer_cloudkey" + uin, cloudkey);
    }

    public static String getLastTransferPath(long uin, String defaultValue) {
        // Same two-uin key form as getLastTransferCloudKey: the current uin, then
        // "last_transfer_path", then the argument.
        return getStringByKey("last_transfer_path" + uin, defaultValue);
    }

    public static void setLastTransferPath(long uin, String path) {
        setUserString("last_transfer_path" + uin, path);
    }

    public static String getLastTransferPdirCloudKey(long uin, String defaultValue) {
        // Same two-uin key form, with the name "last_transfer_pdir_cloudkey"; the setter below
        // builds it identically.
        return getStringByKey("last_transfer_pdir_cloudkey" + uin, defaultValue);
    }

    public static void setLastTransferPdirCloudKey(long uin, String cloudkey) {
        setUserString("last_transfer_pdir_cloudkey" + uin, cloudkey);
    }

    public static void setUserImageByUin(long uin, String imageUrl) {
        // The key is the given uin followed by "user_image", the shape getUserKey gives when
        // getUin returns that uin. getUserImage therefore reads this value when the given uin is
        // the current one. The URL is written to the debug log.
        LogUtils.logDebug(TAG, "uin:" + uin + " save user image Url:" + imageUrl);
        VelneliaApplication.getInstance().getMainPref().edit().putString(uin + "user_image", imageUrl)
                .apply();
    }

    public static void setUserNickByUin(long uin, String nick) {
        // Same pattern for the nick name. getUserNick, getNickname and getProfileNickname read it
        // back for the current uin.
        LogUtils.logDebug(TAG, "uin:" + uin + " save user nick:" + nick);
        VelneliaApplication.getInstance().getMainPref().edit().putString(uin + "user_nick", nick)
                .apply();
    }

    public static void setWxUserImageByUin(long uin, String imageUrl) {
        // Uses its own "wxuser_image" key so the two image values for one uin do not overwrite
        // each other; getWxUserImage reads it for the current uin.
        LogUtils.logDebug(TAG, "uin:" + uin + " save user image Url:" + imageUrl);
        VelneliaApplication.getInstance().getMainPref().edit().putString(uin + "wxuser_image", imageUrl)
                .apply();
    }

    public static void setWxUserNickByUin(long uin, String nick) {
        // Key "wxuser_nick" after the given uin; getWxUserNick and its alias getWxNickname read it
        // for the current uin.
        LogUtils.logDebug(TAG, "uin:" + uin + " save user nick:" + nick);
        VelneliaApplication.getInstance().getMainPref().edit().putString(uin + "wxuser_nick", nick)
                .apply();
    }
    
    public static String getUserImage() {
        // Returns null when no image was stored under the current uin.
        return getStringByKey("user_image", null);
    }

    public static String getUserNick() {
        return getStringByKey("user_nick", null);
    }
    
    public static String getWxUserImage() {
        return getStringByKey("wxuser_image", null);
    }

    public static String getWxUserNick() {
        return getStringByKey("wxuser_nick", null);
    }

    public static void setUploadFlow(long uin, long uploadFlow) {
        // The caller passes the uin, which goes in front of the name, so useUserKey is false to
        // avoid a second prefix from the current uin.
        setLongByKey(uin + "upload_flow", false, uploadFlow);
    }

    /**
     * This uses its own preference file, separate from the main and notify files, and is read
     * through the given Context. VelneliaLocale.SYSTEM.locale is returned when nothing has been
     * stored.
     */
    public static int getLanguageLocale(Context context) {
        // setLanguageLocale writes this same file and key, so the pair works with any Context that
        // reaches the same app preferences.
        return context.getSharedPreferences("velnelia.pref.language", Context.MODE_PRIVATE)
                .getInt("locale", VelneliaLocale.SYSTEM.locale);
    }

    public static void setLanguageLocale(Context context, int lang) {
        // Writes the file and key that getLanguageLocale reads.
        context.getSharedPreferences("velnelia.pref.language", Context.MODE_PRIVATE).edit()
                .putInt("locale", lang).apply();
    }

    public static void setTransferVelraToLastShowTime(int time) {
        // Per-uin int; getTransferVelraToLastShowTime returns 0 until a time is stored.
        setIntByKeyOrRaw("transferlist_yellor_bar_last_show_time", true, time);
    }

    public static int getTransferVelraToLastShowTime() {
        return getIntByKey("transferlist_yellor_bar_last_show_time", true, 0);
    }

    public static void setTransferVelraToStage(int transferlist_yellor_bar_stage) {
        // Per uin; getTransferVelraToStage reads 0 until a stage is stored for the current uin.
        setIntByKeyOrRaw("transferlist_yellor_bar_stage", true, transferlist_yellor_bar_stage);
    }

    public static int getTransferVelraToStage() {
        return getIntByKey("transferlist_yellor_bar_stage", true, 0);
    }

    public static void setTransferListBoostFeedbackCloseTime(long transferListBoostVipCloseTime) {
        // Stored per uin as a long under "transferlist_boost_feedback_close_time".
        setLongByKey("transferlist_boost_feedback_close_time", true, transferListBoostVipCloseTime);
    }

    public static void setLastActivityId(long id) {
        // Notify file, per uin; getLastActivityId returns 0 when unset.
        VelneliaApplication.getInstance().getNotifyPref().edit().putLong(
                getUserKey("key_last_activity_id"), id).apply();
    }

    public static long getLastActivityId() {
        return VelneliaApplication.getInstance().getNotifyPref().getLong(
                getUserKey("key_last_activity_id"), 0);
    }

    public static void setActivityData(long aid, String data) {
        // Uses the same per-id key scheme as the notification data: the uin prefix, then
        // "key_activity_data", then the activity id.
        VelneliaApplication.getInstance().getNotifyPref().edit().putString(
                getUserKey("key_activity_data") + aid, data).apply();
    }

    public static String getActivityData(long aid) {
        // Returns "" rather than null when the entry is missing, unlike getNotifyData.
        return VelneliaApplication.getInstance().getNotifyPref().getString(
                getUserKey("key_activity_data") + aid, "");
    }

    public static void removeActivityData(long aid) {
        VelneliaApplication.getInstance().getNotifyPref().edit().remove(
                getUserKey("key_activity_data") + aid).apply();
    }

    public static void setActivityIconState(long aid, boolean show) {
        // Per-id boolean in the notify file; removeIconState deletes the same key.
        VelneliaApplication.getInstance().getNotifyPref().edit().putBoolean(
                getUserKey("key_activity_icon_state") + aid, show).apply();
    }

    public static void removeIconState(long aid) {
        VelneliaApplication.getInstance().getNotifyPref().edit().remove(
                getUserKey("key_activity_icon_state") + aid).apply();
    }

    public static void setAdvId(String advId) {
        // Notify file, per uin; getAdvId returns "" when unset.
        VelneliaApplication.getInstance().getNotifyPref().edit().putString(
                getUserKey("key_adv_id"), advId).apply();
    }

    public static String getAdvId() {
        return VelneliaApplication.getInstance().getNotifyPref().getString(
                getUserKey("key_adv_id"), "");
    }

    public static void setClosedVelraToIds(String ids) {
        // One per-uin string holds all closed ids; the list's format is up to the caller, and the
        // getter returns "" when nothing is stored.
        VelneliaApplication.getInstance().getNotifyPref().edit().putString(
                getUserKey("key_closed_yellow_bar_ids"), ids).apply();
    }

    public static String getClosedVelraToIds() {
        return VelneliaApplication.getInstance().getNotifyPref().getString(
                getUserKey("key_closed_yellow_bar_ids"), "");
    }

    public static void setNotifyIconState(long nid, boolean show) {
        // The key is "key_notify_icon_state" plus the id, under the uin prefix;
        // removeNotifyIconState deletes the same key.
        VelneliaApplication.getInstance().getNotifyPref().edit().putBoolean(
                getUserKey("key_notify_icon_state") + nid, show).apply();
    }

    public static void removeNotifyIconState(long nid) {
        VelneliaApplication.getInstance().getNotifyPref().edit().remove(
                getUserKey("key_notify_icon_state") + nid).apply();
    }

    public static void setUploadCoupCount(int count) {
        // Per-uin count; the getter below returns 0 when nothing is stored.
        setIntByKeyOrRaw("upload_coup_count", true, count);
    }

    public static int getUploadCoupCount() {
        return getIntByKey("upload_coup_count", true, 0);
    }

    public static void setBtdownloadCoupCount(int count) {
        // Per-uin count with default 0, kept apart from the upload count above.
        setIntByKeyOrRaw("btdownload_coup_count", true, count);
    }

    public static int getBtdownloadCoupCount() {
        return getIntByKey("btdownload_coup_count", true, 0);
    }

    public static void setUploadCoupStartTime(long startTime) {
        // Per-uin long; getUploadCoupStartTime returns 0 when unset.
        setLongByKey("upload_coup_start_time", true, startTime);
    }

    public static long getUploadCoupStartTime() {
        return getLongByKey("upload_coup_start_time", true, 0);
    }

    public static void setUploadCoupDuration(int duration) {
        setIntByKeyOrRaw("upload_coup_duration", true, duration);
    }

    public static int getUploadCoupDuration() {
        // Returns 60000 when the current uin has no stored duration.
        return getIntByKey("upload_coup_duration", true, 60000);
    }

    public static void setUploadServerSetting(int uploadServerSetting) {
        // useUserKey is false, so one server setting is shared by all accounts, unlike the per-uin
        // values around it. The getter below must pass false too.
        setIntByKeyOrRaw("upload_server_setting", false, uploadServerSetting);
    }

    public static int getUploadServerSetting() {
        return getIntByKey("upload_server_setting", false, 0);
    }

    public static void disableWhiteListConfig() {
        // Writes false under a raw key, so the value applies to every account.
        setRawFlag("white_list_config_show", false);
    }

    public static boolean isServerConfigPhotoBackup() {
        // Raw flag with default false.
        return getRawFlag("server_config_photo_backup", false);
    }
    
    public static void setAutoBackupFinishTime(long time) {
        // Per-uin long; the getter below returns 0 when unset.
        setLongByKey("auto_backup_finish_time", true, time);
    }

    public static long getAutoBackupFinishTime() {
        return getLongByKey("auto_backup_finish_time", true, 0);
    }

    public static void setDownloadConcurrentCount(int count) {
        // Per uin. The getter's default depends on VIP state and is used only when nothing is
        // stored.
        setIntByKeyOrRaw("DOWNLOAD_CONCURRENT_COUNT", true, count);
    }

    public static int getDownloadConcurrentCount() {
        // Either membership level picks the higher default. A VIP with no stored count gets 3, and
        // a non-VIP gets 1; a stored count overrides both.
        boolean isVip = VelneliaApplication.getInstance().isVip()
                || VelneliaApplication.getInstance().isSuperVip();
        return getIntByKey("DOWNLOAD_CONCURRENT_COUNT", true, isVip ? 3 : 1);
    }

    public static int getVideoLastProgress(String key, int def) {
        // The key is appended to "video_last_progress" before the uin prefix is added, so uin
        // 12345 and key "f9" give "12345video_last_progressf9". def is returned when that entry is
        // absent, and getPlayProgress forwards here.
        return getIntByKey("video_last_progress" + key, true, def);
    }

    public static void setVideoLastProgress(String key, int progress) {
        setIntByKeyOrRaw("video_last_progress" + key, true, progress);
    }

    public static int getLibsStyle() {
        // Per uin, default 31.
        return getIntByKey("libs_style", true, 31);
    }

    public static int getUploadNetType() {
        // Per uin, default 3 when nothing is stored.
        return getIntByKey("key_upload_net_type", true, 3);
    }

    public static boolean getLoginState() {
        // Per uin, default false; isLoggedIn near the end forwards here.
        return getUserFlag("login_state", false);
    }

    public static void setLoginState(boolean isLogin) {
        // The new value is logged at info level before it is stored.
        LogUtils.logInfo(TAG, "set login status:" + isLogin);
        setUserFlag("login_state", isLogin);
    }

    // The red dot is tracked per account id when one is available
    public static void setVoiceNoteRedDot(boolean show) {
        // Account id "a1" gives the name "voice_note_red_dot" + "a1" under the uin prefix. A null
        // id leaves the bare name, so all null-id calls share one flag per uin.
        // isVoiceNoteRedDotShown must build the key the same way.
        String accountId = AccountUtils.getAccountId();
        setUserFlag("voice_note_red_dot" + (accountId == null ? "" : accountId), show);
    }

    public static boolean isVoiceNoteRedDotShown() {
        String accountId = AccountUtils.getAccountId();
        // Default true: the dot reads as shown until false is stored for this uin and account id.
        return getUserFlag("voice_note_red_dot" + (accountId == null ? "" : accountId), true);
    }

    public static void setLastCleanupPushTime(long time) {
        // Per-uin long; getLastCleanupPushTime returns 0 when unset.
        setLongByKey("last_cleanup_push_time", true, time);
    }

    public static long getLastCleanupPushTime() {
        return getLongByKey("last_cleanup_push_time", true, 0);
    }

    public static void setLastOpenVipPushTime(long time) {
        // Per-uin long with default 0 in the getter.
        setLongByKey("last_open_vip_push_time", true, time);
    }

    public static long getLastOpenVipPushTime() {
        return getLongByKey("last_open_vip_push_time", true, 0);
    }

    public static boolean isAdBannerManualClosed() {
        // Per uin; it reads false until setAdBannerManualClosed stores true for the current uin.
        return getUserFlag("IS_AD_BANNER_MANUAL_CLOSED", false);
    }

    public static void setAdBannerManualClosed(boolean closed) {
        setUserFlag("IS_AD_BANNER_MANUAL_CLOSED", closed);
    }

    public static void addUploadedImageSize(long size) {
        // This is the same key getUploadedImageSize and clearUploadedImageSize reach through
        // getLongByKey with useUserKey true.
        String key = getUserKey("had_upload_image_size");
        SharedPreferences preferences = VelneliaApplication.getInstance().getMainPref();
        // Reads the stored total, treats a missing value as 0, and adds size: 100 stored plus a
        // size of 50 writes 150.
        long total = preferences.getLong(key, 0) + size;
        preferences.edit().putLong(key, total).apply();
    }

    public static long getUploadedImageSize() {
        return getLongByKey("had_upload_image_size", true, 0);
    }

    public static void clearUploadedImageSize() {
        // Writes 0 instead of removing the key; the getter's default is also 0, so callers see no
        // difference.
        setLongByKey("had_upload_image_size", true, 0);
    }

    public static void setLatestFailedJobTime(long time) {
        // Per-uin long under "latest_failed_job_time".
        setLongByKey("latest_failed_job_time", true, time);
    }

    public static void setLatestGotoTaskTime(long time) {
        setLongByKey("latest_goto_task_time", true, time);
    }

    public static boolean isRewardAdShowed(int type) {
        // The type is appended to the name, so each type has its own per-uin flag: type 2 gives
        // "IS_REWARD_AD_SHOWED2". Default false.
        return getUserFlag("IS_REWARD_AD_SHOWED" + type, false);
    }

    public static void setRewardAdShowed(boolean showed, int type) {
        setUserFlag("IS_REWARD_AD_SHOWED" + type, showed);
    }
    
    public static void setRawFlag(String key, boolean set) {
        // Base writer for device-wide flags: the key is used exactly as passed, with no prefix.
        VelneliaApplication.getInstance().getMainPref().edit().putBoolean(key, set).apply();
    }

    public static boolean getRawFlag(String key, boolean def) {
        // Returns def when the key is absent. A key stored with another type makes getBoolean
        // throw ClassCastException, so each key must keep one type.
        return VelneliaApplication.getInstance().getMainPref().getBoolean(key, def);
    }

    public static boolean getRawFlagTrue(String key) {
        // Shorthand for getRawFlag with a default of true.
        return getRawFlag(key, true);
    }

    public static void setUserFlag(String key, boolean value) {
        // Puts the current uin in front of the key before writing. setUserFlagValue has the same
        // body, so either setter pairs with getUserFlag.
        VelneliaApplication.getInstance().getMainPref().edit().putBoolean(getUserKey(key), value).apply();
    }

    public static boolean getUserFlag(String key, boolean def) {
        // Reads under the same uin prefix as setUserFlag, so a flag written while another uin was
        // current is not seen.
        return VelneliaApplication.getInstance().getMainPref().getBoolean(getUserKey(key), def);
    }

    public static void setUserFlagValue(String key, boolean value) {
        // Same key and write as setUserFlag; the rest of the class calls both names for per-uin
        // flags.
        VelneliaApplication.getInstance().getMainPref().edit().putBoolean(getUserKey(key), value).apply();
    }
    
    public static boolean getUserFlagTrue(String key){
        // Shorthand for getUserFlag with a default of true; getUserFlagFalse below is the
        // false-default form.
        return getUserFlag(key, true);
    }
    
    public static boolean getUserFlagFalse(String key){
        return getUserFlag(key, false);
    }

    public static void setIntByKeyOrRaw(String key, boolean useUserKey, int value) {
        // useUserKey chooses between the per-uin key and the key as passed. getIntByKey must be
        // called with the same choice to find the value.
        String modifiedKey = key;
        if (useUserKey) {
            modifiedKey = getUserKey(key);
        }
        VelneliaApplication.getInstance().getMainPref().edit().putInt(modifiedKey, value).apply();
    }

    public static int getUnreadIntByKey(String key) {
        // Notify file, per uin, with a fixed default of 2, unlike getIntByKey, which takes its
        // default from the caller.
        return VelneliaApplication.getInstance().getNotifyPref().getInt(getUserKey(key), 2);
    }

    public static void setUnreadIntByKey(String key, int value) {
        // Writes the notify-file key that getUnreadIntByKey reads.
        VelneliaApplication.getInstance().getNotifyPref().edit().putInt(getUserKey(key), value).apply();
    }

    public static int getIntByKey(String key, boolean useUserKey, int def) {
        // Same key rule as setIntByKeyOrRaw; def is returned when the chosen key is absent.
        String modifiedKey = key;
        if (useUserKey) {
            modifiedKey = getUserKey(key);
        }
        return VelneliaApplication.getInstance().getMainPref().getInt(modifiedKey, def);
    }

    public static void setLongByKey(String key, boolean useUserKey, long value) {
        // Long counterpart of setIntByKeyOrRaw: the same useUserKey rule decides whether the
        // current uin is put in front.
        String modifiedKey = key;
        if (useUserKey) {
            modifiedKey = getUserKey(key);
        }
        VelneliaApplication.getInstance().getMainPref().edit().putLong(modifiedKey, value).apply();
    }

    public static long getLongByKey(String key, boolean useUserKey, long def) {
        // Reads the key setLongByKey wrote only when useUserKey matches; def is returned
        // otherwise.
        String modifiedKey = key;
        if (useUserKey) {
            modifiedKey = getUserKey(key);
        }
        return VelneliaApplication.getInstance().getMainPref().getLong(modifiedKey, def);
    }

    public static void setUserString(String key, String value) {
        // Per-uin string writer; getStringByKey is its reader.
        VelneliaApplication.getInstance().getMainPref().edit().putString(getUserKey(key), value).apply();
    }

    public static void setDiskStyle(int style) {
        // Per uin; getDiskStyle reads it and may also write it back through this method.
        setIntByKeyOrRaw("disk_style", true, style);
    }

    // Styles 1..3 come from old versions and are migrated to the current values
    public static int getDiskStyle() {
        // Stored 2 becomes 32, stored 3 becomes 41, and no stored value gives the default 31,
        // which is also what 1 maps to. Values at or below 3 outside 1..3, such as 0, match no
        // case and keep their value, but they are still logged and written back.
        int s = getIntByKey("disk_style", true, 31);
        if (s <= 3) {
            LogUtils.logInfo(TAG, "get disk style old style:" + s);
            switch (s) {
                case 1:
                    s = 31;
                    break;
                case 2:
                    s = 32;
                    break;
                case 3:
                    s = 41;
                    break;
            }
            // Saves the mapped value, so the next read finds 31, 32 or 41 and skips this branch.
            setDiskStyle(s);
        }
        return s;
    }

    public static void setLastNoteGroupId(int groupId) {
        // Per uin; getLastNoteGroupId reads it.
        setIntByKeyOrRaw("last_note_group_id", true, groupId);
    }

    public static int getLastNoteGroupId(int newVal) {
        // newVal is returned when no group id is stored for the current uin.
        return getIntByKey("last_note_group_id", true, newVal);
    }

    public static void setMainTabId(int tabId) {
        // Logged at verbose level before it is stored per uin.
        LogUtils.logVerbose(TAG, "saveLastMainTabId:" + tabId);
        setIntByKeyOrRaw("key_main_tab_id", true, tabId);
    }

    public static int getMainTabId(int newVal) {
        // newVal is the fallback when the current uin has no stored tab id.
        return getIntByKey("key_main_tab_id", true, newVal);
    }

    public static int getDiskTabId(int newVal) {
        // Reads "key_disk_tab_id" for the current uin and returns newVal when it is absent.
        return getIntByKey("key_disk_tab_id", true, newVal);
    }

    public static void disableVelneliaServiceUpdate() {
        // Writes false per uin; isVelneliaServiceUpdate defaults to true, so it reads true for
        // each uin until this runs for it.
        setUserFlag("KEY_VELNELIA_SERVICE_UPDATE", false);
    }

    public static boolean isVelneliaServiceUpdate() {
        return getUserFlag("KEY_VELNELIA_SERVICE_UPDATE", true);
    }

    public static void setDaemonEnabled(Context context, boolean enable) {
        // Uses its own file, "velnelia.pref.daemon", opened from the given Context rather than
        // through VelneliaApplication.
        context.getSharedPreferences("velnelia.pref.daemon", Context.MODE_PRIVATE).edit()
                .putBoolean("enable_daemon", enable).apply();
    }

    public static boolean isDaemonEnabled(Context context) {
        // Default true when the file has no entry.
        return context.getSharedPreferences("velnelia.pref.daemon", Context.MODE_PRIVATE)
                .getBoolean("enable_daemon", true);
    }

    public static void setScanDocSaveType(String type) {
        // Per-uin string; the getter below supplies a resource-based default.
        setUserString("scan_doc_save_type", type);
    }

    public static String getScanDocSaveType() {
        // The fallback, the string resource scan_doc_save_pdf, is looked up on each call and
        // returned only when the current uin has no stored type.
        return getStringByKey("scan_doc_save_type", VelneliaApplication.getInstance().getResources().getString(R.string.scan_doc_save_pdf));
    }

    public static int getCloudDiskFragmentShowState() {
        // Per uin, default 1.
        return getIntByKey("cloud_disk_fragment_show_state", true, 1);
    }

    public static void setCloudDiskFragmentShowState(int value) {
        setIntByKeyOrRaw("cloud_disk_fragment_show_state", true, value);
    }

    public static int getCloudDiskSortStyleByKey(int fileType) {
        // The fileType goes in front of the name and the uin in front of that, so uin 12345 and
        // fileType 2 give "123452cloud_disk_fragment_sort_style". Default 3, and getSortFlag
        // forwards here.
        return getIntByKey(fileType + "cloud_disk_fragment_sort_style", true, 3);
    }

    public static void setCloudDiskSortStyleByKey(int value, int fileType) {
        // Argument order is value first, then fileType, the reverse of the key order in the getter
        // above.
        setIntByKeyOrRaw(fileType + "cloud_disk_fragment_sort_style", true, value);
    }

    public static int getCloudSecretDiskShowState() {
        // Per uin, default 1, the same default as the regular disk show state.
        return getIntByKey("cloud_secret_disk_fragment_show_state", true, 1);
    }

    public static void setCloudSecretDiskFragmentShowState(int value) {
        setIntByKeyOrRaw("cloud_secret_disk_fragment_show_state", true, value);
    }

    public static int getCloudSecretDiskSortStyle() {
        // Default 3, like getCloudDiskSortStyleByKey, but a single value rather than one per file
        // type.
        return getIntByKey("cloud_secret_disk_fragment_sort_style", true, 3);
    }

    public static void setCloudSecretDiskSortStyle(int value) {
        setIntByKeyOrRaw("cloud_secret_disk_fragment_sort_style", true, value);
    }

    /**
     * The sort type is added to the end of the key, so each sort type has its own up/down flag.
     * The default is false.
     */
    public static boolean isCloudSecretDiskUpDown(String sortType) {
        // With uin 12345 and sort type "name", the key is
        // "12345cloud_secret_disk_fragment_up_downname".
        return getUserFlag("cloud_secret_disk_fragment_up_down" + sortType, false);
    }

    public static void setCloudSecretDiskUpDown(String sortType, boolean isDown) {
        // Writes the key that isCloudSecretDiskUpDown reads for the same sort type string.
        setUserFlagValue("cloud_secret_disk_fragment_up_down" + sortType, isDown);
    }

    public static void setSecretDiskSyncFinished(boolean finished) {
        // Per uin; isSecretDiskSyncFinished reads false until true is stored.
        setUserFlag("secret_disk_sync_finish", finished);
    }

    public static boolean isSecretDiskSyncFinished() {
        return getUserFlag("secret_disk_sync_finish", false);
    }

    public static void setLessStorageDialog1Notify(long time) {
        // Notify file, per uin; dialog 1 and dialog 2 keep separate times, and both getters
        // default to 0.
        VelneliaApplication.getInstance().getNotifyPref().edit().putLong(
                getUserKey("key_less_storage_dialog1_notify"), time).apply();
    }

    
    public static long getLessStorageDialog1Notify() {
        return VelneliaApplication.getInstance().getNotifyPref().getLong(
                getUserKey("key_less_storage_dialog1_notify"), 0);
    }
    
    public static void setLessStorageDialog2Notify(long time) {
        VelneliaApplication.getInstance().getNotifyPref().edit().putLong(
                getUserKey("key_less_storage_dialog2_notify"), time).apply();
    }

    
    public static long getLessStorageDialog2Notify() {
        return VelneliaApplication.getInstance().getNotifyPref().getLong(
                getUserKey("key_less_storage_dialog2_notify"), 0);
    }

    public static void setIndependentPwdToken(String token) {
        // Per-uin string; getIndependentPwdToken returns null, not "", when nothing is stored.
        setUserString("INDEPENDENT_PWD_TOKEN", token);
    }

    public static String getIndependentPwdToken() {
        return getStringByKey("INDEPENDENT_PWD_TOKEN", null);
    }

    public static void setNewVerInfo(String info) {
        // Per uin; getNewVerInfo returns "" when unset.
        setUserString("key_new_ver_info", info);
    }

    public static String getNewVerInfo() {
        return getStringByKey("key_new_ver_info", "");
    }

    public static void setSecretToken(String token) {
        // Per-uin string; getSecretToken returns null when the current uin has none.
        setUserString("secret_token", token);
    }

    public static String getSecretToken() {
        return getStringByKey("secret_token", null);
    }

    public static void setSecretPublicKey(String pubKey) {
        // Per-uin string; getSecretPublicKey returns null when unset.
        setUserString("secret_public_key", pubKey);
    }

    public static String getSecretPublicKey() {
        return getStringByKey("secret_public_key", null);
    }

    public static boolean isAlbumMemoryOpen() {
        // Per uin with default true, whereas isAlbumPhotoOpen below defaults to false.
        return getUserFlag("ALBUM_MEMORY_OPEN", true);
    }

    public static void setAlbumMemoryOpen(boolean open) {
        setUserFlagValue("ALBUM_MEMORY_OPEN", open);
    }

    public static boolean isAlbumPhotoOpen() {
        return getUserFlag("ALBUM_PHOTO_OPEN", false);
    }

    public static void setAlbumPhotoOpen(boolean open) {
        setUserFlagValue("ALBUM_PHOTO_OPEN", open);
    }

    public static boolean isBindQuestion() {
        // The three binding flags for question, phone and mail default to true per uin, so each
        // reads true until false is stored. isQaBinded, isPhoneBound, isPhoneBinded, isEmailBinded
        // and shouldShowResetPhoneModal forward to them.
        return getUserFlag("KEY_BIND_QUESTION", true);
    }

    public static void setBindQuestion(boolean bind) {
        setUserFlagValue("KEY_BIND_QUESTION", bind);
    }

    public static boolean isBindPhone() {
        return getUserFlag("KEY_BIND_PHONE", true);
    }

    public static void setBindPhone(boolean bind) {
        setUserFlagValue("KEY_BIND_PHONE", bind);
    }

    public static int getBindPhoneShowTimes(long barId) {
        // The bar id is appended to the name before the uin prefix, so each bar keeps a separate
        // count; default 0.
        return getIntByKey("KEY_BIND_PHONE_SHOW_TIMES" + barId, true, 0);
    }

    public static void setBindPhoneShowTimes(long barId, int times) {
        setIntByKeyOrRaw("KEY_BIND_PHONE_SHOW_TIMES" + barId, true, times);
    }

    public static boolean isBindMail() {
        return getUserFlag("KEY_BIND_MAIL", true);
    }

    public static void setBindMail(boolean bind) {
        setUserFlagValue("KEY_BIND_MAIL", bind);
    }

    public static boolean isLastLoginVip() {
        // Raw keys: one last-login VIP flag and username cover every account rather than each uin.
        return getRawFlag("last_login_is_vip", false);
    }
    
    public static void setLastLoginVip(boolean isVip){
        setRawFlag("last_login_is_vip", isVip);
    }

    public static String getLastLoginVipUsername(){
        // Returns "" when no username has been stored.
        return getRawString("last_login_is_vip_username", "");
    }
    
    public static void setLastLoginVipUsername(String username){
        setRawString("last_login_is_vip_username", username);
    }

    public static void setLastLoginWx(boolean isWx){
        // Raw flag "last_login_is_wx", shared by all accounts.
        setRawFlag("last_login_is_wx", isWx);
    }


    public static boolean isFingerPrintEnabled() {
        // Per uin, default false; isFingerprintEnabled and setFingerprintEnabled near the end
        // forward to this pair.
        return getUserFlag("enable_finger_print", false);
    }

    public static void setFingerPrintEnabled(boolean enable) {
        setUserFlagValue("enable_finger_print", enable);
    }

    public static void setSecretBoxStrategyTipsShown(boolean isShow) {
        // Per uin; isSecretBoxStrategyTipsShown reads false until true is stored.
        setUserFlagValue("secret_box_strategy_tips_show", isShow);
    }

    public static boolean isSecretBoxStrategyTipsShown() {
        return getUserFlag("secret_box_strategy_tips_show", false);
    }

    public static void setSecretBoxStrategyNotice(boolean isNotice) {
        setUserFlagValue("secret_box_strategy_notice", isNotice);
    }

    public static boolean isSecretBoxStrategyNotice() {
        return getUserFlag("secret_box_strategy_notice", false);
    }

    public static void setSecretBoxOpen(boolean isOpen) {
        // Per uin, default false in isSecretBoxOpen. isSecretBoxOpened, isSecretSpaceEnabled,
        // isSecretBoxCreated and setSecretBoxEnabled all use this one key.
        setUserFlagValue("secret_box_open", isOpen);
    }

    public static boolean isSecretBoxOpen() {
        return getUserFlag("secret_box_open", false);
    }

    public static void setSecretBoxRedDot(boolean isRedDot) {
        setUserFlagValue("secret_box_red_dot", isRedDot);
    }

    public static void setSecretBoxLocked(boolean isLocked) {
        // Per uin; isSecretBoxLocked reads false until true is stored for the current uin.
        setUserFlagValue("secret_box_locked", isLocked);
    }

    public static boolean isSecretBoxLocked() {
        return getUserFlag("secret_box_locked", false);
    }

    public static void setSecretBoxMaxRetryNum(int retryNum) {
        setIntByKeyOrRaw("secret_box_max_retry_num", true, retryNum);
    }

    public static int getSecretBoxMaxRetryNum() {
        // Default 10 per uin when no limit is stored.
        return getIntByKey("secret_box_max_retry_num", true, 10);
    }

    public static boolean isIndeptPasswdOpen() {
        return getUserFlag("indept_passwd_open", false);
    }

    public static void setIndeptPasswdOpen(boolean isOpen) {
        setUserFlagValue("indept_passwd_open", isOpen);
    }

    public static int getIndeptPasswdErrorNum() {
        // Per uin, default 0. setIndeptPasswdErrorNum overwrites the value instead of adding to
        // it, so counting is up to the caller.
        return getIntByKey("indept_passwd_error_num", true, 0);
    }

    public static void setIndeptPasswdErrorNum(int errorNum) {
        setIntByKeyOrRaw("indept_passwd_error_num", true, errorNum);
    }

    public static String getIndeptPasswdMd5() {
        // Per-uin string; "" when no hash is stored.
        return getStringByKey("indept_passwd_md5", "");
    }

    public static void setIndeptPasswdMd5(String md5) {
        setUserString("indept_passwd_md5", md5);
    }

    public static int getCloudAlbumShowState() {
        // Per uin, default 2.
        return getIntByKey("cloud_album_config_show_state", true, 2);
    }

    public static void setCloudAlbumShowState(int value) {
        setIntByKeyOrRaw("cloud_album_config_show_state", true, value);
    }

    public static int getCloudAlbumSortStyle() {
        // Per uin, default 0.
        return getIntByKey("cloud_album_config_sort_style", true, 0);
    }

    public static void setCloudAlbumSortStyle(int value) {
        setIntByKeyOrRaw("cloud_album_config_sort_style", true, value);
    }

    public static boolean isCloudAlbumHideDir() {
        // Per uin, default false.
        return getUserFlag("cloud_album_config_hide_dir", false);
    }

    public static void setCloudAlbumHideDir(boolean value) {
        setUserFlagValue("cloud_album_config_hide_dir", value);
    }

    public static String getCloudAlbumHideDirList() {
        // Per-uin string, "" when no list is stored; the list's format is up to the caller.
        return getStringByKey("cloud_album_config_hide_dir_list", "");
    }

    public static void setCloudAlbumHideDirList(String list) {
        setUserString("cloud_album_config_hide_dir_list", list);
    }

    public static boolean isCloudAlbumHideVideo() {
        // Per uin, default false.
        return getUserFlag("cloud_album_config_hide_video", false);
    }

    public static void setCloudAlbumHideVideo(boolean value) {
        setUserFlagValue("cloud_album_config_hide_video", value);
    }

    public static void setPwdRecoverSetting(boolean recover) {
        // Per uin; isPwdRecoverSetting reads false until true is stored.
        setUserFlagValue("PWD_RECOVER_SETTING", recover);
    }

    public static boolean isPwdRecoverSetting() {
        return getUserFlag("PWD_RECOVER_SETTING", false);
    }

    public static void setSafeQuestionDialog(boolean isShowed) {
        // Per uin, default false in isSafeQuestionDialog.
        setUserFlagValue("SAFE_QUESTION_DIALOG", isShowed);
    }

    public static boolean isSafeQuestionDialog() {
        return getUserFlag("SAFE_QUESTION_DIALOG", false);
    }

    public static void setLastSelectImageTime(long imageTime) {
        setLongByKey("last_select_image_time", true, imageTime);
    }

    public static long getLastSelectImageTime() {
        // Returns Long.MIN_VALUE until a time is stored, which is below any stored time, so a
        // caller can tell that nothing is stored.
        return getLongByKey("last_select_image_time", true, Long.MIN_VALUE);
    }
    
    public static void setLastSelectVideoTime(long imageTime) {
        setLongByKey("last_select_video_time", true, imageTime);
    }

    public static long getLastSelectVideoTime() {
        // Same Long.MIN_VALUE default as the image time, with its own per-uin key.
        return getLongByKey("last_select_video_time", true, Long.MIN_VALUE);
    }

    public static void setLastKeySearchKeyVersion(long version) {
        setLongByKey("key_last_search_key_version", true, version);
    }

    public static long getLastKeySearchKeyVersion() {
        // Per uin, default 0.
        return getLongByKey("key_last_search_key_version", true, 0);
    }

    public static void setImageDeduplicateFinished(boolean isFinished) {
        // Per-uin completion flag with default false; isAnyDeduplicateFinished combines it with
        // the video and quick flags.
        setUserFlag("image_deduplicate_finish_flag", isFinished);
    }

    public static boolean isImageDeduplicateFinished() {
        return getUserFlag("image_deduplicate_finish_flag", false);
    }

    public static void setVideoDeduplicateFinished(boolean isFinished) {
        setUserFlag("video_deduplicate_finish_flag", isFinished);
    }

    public static boolean isVideoDeduplicateFinished() {
        return getUserFlag("video_deduplicate_finish_flag", false);
    }

    public static void setQuickDeduplicateFinished(boolean isFinished) {
        setUserFlag("quick_deduplicate_finish_flag", isFinished);
    }

    public static boolean isQuickDeduplicateFinished() {
        return getUserFlag("quick_deduplicate_finish_flag", false);
    }

    public static void setMusicDeduplicateFinished(boolean isFinished) {
        setUserFlag("music_deduplicate_finish_flag", isFinished);
    }

    public static boolean isMusicDeduplicateFinished() {
        // Per uin, default false; isAnyDeduplicateFinished does not read this flag.
        return getUserFlag("music_deduplicate_finish_flag", false);
    }

    public static void setDeduplicatedImageTimeLower(long value) {
        setLongByKey("deduplicated_image_time_lower", true, value);
    }

    public static long getDeduplicatedImageTimeLower() {
        // The four lower and upper bounds for images and videos each have their own per-uin key,
        // and each returns Long.MIN_VALUE when unset.
        return getLongByKey("deduplicated_image_time_lower", true, Long.MIN_VALUE);
    }
    
    public static void setDeduplicatedImageTimeUpper(long value) {
        setLongByKey("deduplicated_image_time_upper", true, value);
    }

    public static long getDeduplicatedImageTimeUpper() {
        return getLongByKey("deduplicated_image_time_upper", true, Long.MIN_VALUE);
    }
    
    public static void setDeduplicatedVideoTimeLower(long value) {
        setLongByKey("deduplicated_video_time_lower", true, value);
    }

    public static long getDeduplicatedVideoTimeLower() {
        return getLongByKey("deduplicated_video_time_lower", true, Long.MIN_VALUE);
    }
    
    public static void setDeduplicatedVideoTimeUpper(long value) {
        setLongByKey("deduplicated_video_time_upper", true, value);
    }

    public static long getDeduplicatedVideoTimeUpper() {
        return getLongByKey("deduplicated_video_time_upper", true, Long.MIN_VALUE);
    }
    
    public static void setFirstSyncFinished(boolean isFinished) {
        // Keyed by the login key through getAccountKey and written raw, so the flag follows the
        // login key rather than the uin. isSyncFinished, isPhotoSyncFinished,
        // isCategorySyncFinished and isLibSyncFinished all read this flag.
        setRawFlag(getAccountKey("key_first_sync_finish_flag"), isFinished);
    }

    public static boolean isFirstSyncFinished() {
        return getRawFlag(getAccountKey("key_first_sync_finish_flag"), false);
    }

    public static void setHdUploadPic(boolean hd) {
        // Raw flags shared by every account; the "Allowed" getters below consult them for VIPs
        // only.
        setRawFlag("is_hd_upload_pic", hd);
    }
    
    public static void setHdUploadVideo(boolean hd) {
        setRawFlag("is_hd_upload_video", hd);
    }
    
    public static boolean isHdUploadPicAllowed() {
        // A non-VIP always gets true; for a VIP the stored flag decides, with default false. A VIP
        // with nothing stored gets false, and the same device gets true once isVip() returns
        // false, whatever the flag holds.
        return VelneliaApplication.getInstance().isVip() ? getRawFlag(
                "is_hd_upload_pic", false) : true;
    }
    
    public static boolean isHdUploadVideoAllowed() {
        // Same rule for video: true for a non-VIP, and the stored "is_hd_upload_video" flag,
        // default false, for a VIP.
        return VelneliaApplication.getInstance().isVip() ? getRawFlag(
                "is_hd_upload_video", false) : true;
    }

    public static boolean isImageHdUpload() {
        // Per uin, and a separate key from the raw "is_hd_upload_pic" flag above.
        return getUserFlag("image_hd_upload", false);
    }

    public static void setImageHdUpload(boolean hd) {
        setUserFlagValue("image_hd_upload", hd);
    }

    public static String getSelectedStorageDir() {
        // Per-uin string; "" when no directory is stored.
        return getStringByKey("SELECTED_STORAGE_DIR", "");
    }

    public static void setSelectedStorageDir(String hd) {
        setUserString("SELECTED_STORAGE_DIR", hd);
    }

    public static String getSelectedStorageName() {
        // Per-uin string; "" when unset.
        return getStringByKey("SELECTED_STORAGE_NAME", "");
    }

    public static void setSelectedStorageName(String hd) {
        setUserString("SELECTED_STORAGE_NAME", hd);
    }

    public static int getUploadSliceSize() {
        // Raw, so one value covers all accounts; the default is 1048576 (1024 × 1024).
        return getIntByKey("upload_slice_size", false, 1048576);
    }
    
    public static void setUploadSliceSize(int size) {
        setIntByKeyOrRaw("upload_slice_size", false, size);
    }

    public static boolean isPermissionsDetailManage() {
        // Per uin, default false.
        return getUserFlag("PERMISSIONS_DETAIL_MANAGE", false);
    }

    public static void setPermissionsDetailManage(boolean permission) {
        setUserFlagValue("PERMISSIONS_DETAIL_MANAGE", permission);
    }

    public static boolean isGroupFstLevelMode() {
        // Per uin, default true.
        return getUserFlag("KEY_GROUP_FST_LEVEL_MODE", true);
    }

    public static void setGroupFstLevelMode(boolean fstLevelMode) {
        setUserFlagValue("KEY_GROUP_FST_LEVEL_MODE", fstLevelMode);
    }

    public static void setAutoDownloadFavorited(boolean autoDownload) {
        // Per-uin flag "key_auto_download_favorited".
        setUserFlagValue("key_auto_download_favorited", autoDownload);
    }

    public static String getStringByKey(String key, String def) {
        // Puts the current uin in front of the key; this is the reader for every setUserString
        // value and returns def when the key is absent.
        return VelneliaApplication.getInstance().getMainPref().getString(getUserKey(key), def);
    }

    public static String getRawString(String key, String def) {
        // The key is used unchanged. Callers that need a per-user or per-account value pass a key
        // from getUserKey or getAccountKey, as setLastSelectLocalFolder and setLastBackupDirList
        // do.
        return VelneliaApplication.getInstance().getMainPref().getString(key, def);
    }

    public static void setRawString(String key, String value) {
        VelneliaApplication.getInstance().getMainPref().edit().putString(key, value).apply();
    }

    public static void setLastDebugIp(String ip) {
        // Raw string; getLastDebugIp returns null when unset.
        setRawString("last_debug_ip", ip);
    }

    public static String getLastDebugIp() {
        return getRawString("last_debug_ip", null);
    }

    public static boolean checkAndClearNewAction(int code) {
        // Raw key with the code appended and default true. The first call for a code returns true
        // and stores false, and later calls return false; code 5 uses "key_new_action5".
        boolean value = VelneliaApplication.getInstance().getMainPref()
                .getBoolean("key_new_action" + code, true);
        if (value) {
            // Cleared before returning, so the true result is given out once per code on the
            // device.
            clearNewAction(code);
        }
        return value;
    }

    public static void clearNewAction(int code) {
        // Writes false to the key checkAndClearNewAction reads, so calling this first makes that
        // method return false.
        VelneliaApplication.getInstance().getMainPref().edit()
                .putBoolean("key_new_action" + code, false).apply();
    }

    public static void setAlbumMonitorPid(int pid) {
        // Raw int "album_monitor_pid" in the main file, shared by all accounts.
        VelneliaApplication.getInstance().getMainPref().edit().putInt("album_monitor_pid", pid)
                .apply();
    }

    public static boolean isDeleteSuccess(Context context) {
        // Uses its own file, "velnelia.pref.overflow", through the given Context; "del_success"
        // defaults to true.
        return context.getSharedPreferences("velnelia.pref.overflow", Context.MODE_PRIVATE)
                .getBoolean("del_success", true);
    }

    public static void setDeleteSuccess(Context context, boolean success) {
        context.getSharedPreferences("velnelia.pref.overflow", Context.MODE_PRIVATE)
                .edit().putBoolean("del_success", success).apply();
    }

    public static String getOverflowFlag(Context context) {
        // Same overflow file; returns null when no flag string is stored.
        return context.getSharedPreferences("velnelia.pref.overflow", Context.MODE_PRIVATE)
                .getString("is_overflow", null);
    }

    public static void setOverflowFlag(Context context, String flag) {
        // Writes the string that getOverflowFlag reads.
        context.getSharedPreferences("velnelia.pref.overflow", Context.MODE_PRIVATE).edit()
                .putString("is_overflow", flag).apply();
    }

    // Prefixes the key with the login key of the current account
    public static String getAccountKey(String key) {
        // No separator is inserted: the login key and the name are joined directly, and the result
        // changes whenever the login key changes.
        return VelneliaApplication.getInstance().getLoginKey() + key;
    }

    // Prefixes the key with the uin of the current user
    public static String getUserKey(String key) {
        // Uin 12345 and "login_state" give "12345login_state". Every per-user key in this class
        // depends on this exact form, and setUserImageByUin and the methods next to it build the
        // same shape by hand.
        return VelneliaApplication.getInstance().getUin() + key;
    }

    public static void setOnceInstalled(boolean i) {

        // Raw flag; isOnceInstalled reads false until true is stored.
        setRawFlag("once_installed", i);
    }

    public static boolean isOnceInstalled() {
        return getRawFlag("once_installed", false);
    }
    
    public static boolean isShowNotificationWithVoice() {
        // Per uin, default false.
        return getUserFlag("key_show_notification_with_voice", false);
    }

    public static void setGuideWithVersion(String guideWithVersion) {
        // Per-uin string; getGuideWithVersion returns null when unset.
        setUserString("key_show_guide_with_version", guideWithVersion);
    }

    public static String getGuideWithVersion() {
        return getStringByKey("key_show_guide_with_version", null);
    }

    public static void setTeamContext(long teamContext) {
        // Per uin, default -1 in the getter; getCurrentTeamId and getLastTeamId both return this
        // one value.
        setLongByKey("team_context", true, teamContext);
    }

    public static long getTeamContext() {
        return getLongByKey("team_context", true, -1);
    }

    public static void addPoiStarCity(String cityCode) {
        // The set that getStringSet returns must not be changed, so it is copied into a new
        // HashSet before the add, and the copy is written back. Adding a code that is already
        // present writes back an unchanged set.
        Set<String> cities = new HashSet<>(VelneliaApplication.getInstance().getMainPref()
                .getStringSet(getUserKey("poi_star_city"), new HashSet<String>()));
        cities.add(cityCode);
        VelneliaApplication.getInstance().getMainPref().edit()
                .putStringSet(getUserKey("poi_star_city"), cities).apply();
    }

    public static void addPoiStarLocation(String locationCode) {
        // Same copy-then-write approach for locations, under the per-uin key "poi_star_location".
        Set<String> locations = new HashSet<>(VelneliaApplication.getInstance().getMainPref()
                .getStringSet(getUserKey("poi_star_location"), new HashSet<String>()));
        locations.add(locationCode);
        VelneliaApplication.getInstance().getMainPref().edit()
                .putStringSet(getUserKey("poi_star_location"), locations).apply();
    }

    public static void removePoiStarCity(String cityCode) {
        // Removing a code that is absent writes back an unchanged copy.
        Set<String> cities = new HashSet<>(VelneliaApplication.getInstance().getMainPref()
                .getStringSet(getUserKey("poi_star_city"), new HashSet<String>()));
        cities.remove(cityCode);
        VelneliaApplication.getInstance().getMainPref().edit()
                .putStringSet(getUserKey("poi_star_city"), cities).apply();
    }

    public static void removePoiStarLocation(String locationCode) {
        // Copy, remove, write back, as for cities.
        Set<String> locations = new HashSet<>(VelneliaApplication.getInstance().getMainPref()
                .getStringSet(getUserKey("poi_star_location"), new HashSet<String>()));
        locations.remove(locationCode);
        VelneliaApplication.getInstance().getMainPref().edit()
                .putStringSet(getUserKey("poi_star_location"), locations).apply();
    }

    public static boolean isPoiStarCity(String cityCode) {
        // With no stored set, the empty default makes this return false.
        return VelneliaApplication.getInstance().getMainPref()
                .getStringSet(getUserKey("poi_star_city"), new HashSet<String>()).contains(cityCode);
    }

    public static Set<String> getPoiStarCities() {
        // Returns the set held by SharedPreferences, or a new empty set, which callers must not
        // change; copy it first, as addPoiStarCity does.
        return VelneliaApplication.getInstance().getMainPref()
                .getStringSet(getUserKey("poi_star_city"), new HashSet<String>());
    }

    public static boolean isPoiStarLocation(String locationCode) {
        // Returns false when no location set is stored for the current uin.
        return VelneliaApplication.getInstance().getMainPref()
                .getStringSet(getUserKey("poi_star_location"), new HashSet<String>()).contains(locationCode);
    }

    public static Set<String> getPoiStarLocations() {
        // The same rule about not changing the returned set applies here.
        return VelneliaApplication.getInstance().getMainPref()
                .getStringSet(getUserKey("poi_star_location"), new HashSet<String>());
    }

    public static boolean isNewComerRewardActivityShown() {
        // Default true for each uin that has no stored flag; setNewComerRewardActivityShown writes
        // the same key.
        return getUserFlag("KEY_SHOW_NEW_COMER_REWARD_ACTIVITY", true);
    }

    public static void setGroupFeedInfo(GroupTorlaVelInfo info) {
        // Encoded by FeedInfoCodec and stored as one per-uin string, which getGroupFeedInfo
        // decodes.
        String content = FeedInfoCodec.encode(info);
        VelneliaApplication.getInstance().getMainPref().edit()
                .putString(getUserKey("group_feed_info"), content).apply();
    }

    public static GroupTorlaVelInfo getGroupFeedInfo() {
        // null or "" content means nothing is stored for the current uin, and the method returns
        // null.
        String content = VelneliaApplication.getInstance().getMainPref().getString(getUserKey("group_feed_info"), null);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // The decoded object is cast to GroupTorlaVelInfo. The content is expected to be what
        // setGroupFeedInfo encoded.
        return (GroupTorlaVelInfo) FeedInfoCodec.decode(content);
    }

    public static void setWebDownloadSessionMap(String sessionMap) {
        // Per-uin string; getWebDownloadSessionMap returns "" when unset.
        setUserString("KEY_WEB_DOWNLOAD_SESSION_MAP", sessionMap);
    }

    public static String getWebDownloadSessionMap() {
        return getStringByKey("KEY_WEB_DOWNLOAD_SESSION_MAP", "");
    }

    public static boolean isFirstLogin() {
        // Default true: each uin reads as a first login until setFirstLogin(false) is stored for
        // it, and only the true case is logged.
        boolean isFirstLogin = getUserFlag("first_login", true);
        if (isFirstLogin) {
            LogUtils.logInfo(TAG,
                    "uin:" + VelneliaApplication.getInstance().getUin() + " is first login");
        } 
        return isFirstLogin;
    }

    public static void setFirstLogin(boolean isfirstLogin) {
        setUserFlag("first_login", isfirstLogin);
    }

    public static boolean isAnyDeduplicateFinished() {
        // quick false, image true and video false give false; quick true alone gives true.
        return isQuickDeduplicateFinished() || (isImageDeduplicateFinished()
                && isVideoDeduplicateFinished());
    }

    public static void setLastSelectLocalGalleryName(String name) {
        // Per-uin string; the id setter below stores its long under another per-uin key.
        setUserString("last_select_local_gallery_name", name);
    }

    public static void setLastSelectLocalGalleryId(long id) {
        // Per-uin long "last_select_local_gallery_id".
        setLongByKey("last_select_local_gallery_id", true, id);
    }

    public static void setLastSelectUploadDestDirId(long id) {
        // The key is account-prefixed and passed with useUserKey false, so no uin prefix is added.
        // getLastUploadDir reads the same key with a default of -1.
        setLongByKey(getAccountKey("last_select_upload_image_dest_dir_id:"), false, id);
    }

    public static void setKingCardShowTime(long time) {
        // Per-uin long; the getter below returns 0 when unset.
        setLongByKey("KEY_KING_CARD_SHOW_TIME", true, time);
    }

    public static long getKingCardShowTime() {
        return getLongByKey("KEY_KING_CARD_SHOW_TIME", true, 0);
    }

    public static void setAdInterestLabel(String adInterLabel) {
        // Raw string shared by every account; "" when unset.
        setRawString("AD_INTEREST_LABEL", adInterLabel);
    }

    public static String getAdInterestLabel() {
        return getRawString("AD_INTEREST_LABEL", "");
    }

    public static boolean getPluginState(int type) {
        // The type is appended to the name under the uin prefix, with default true, so each plugin
        // type reads true until false is stored. isPluginEnabled forwards here.
        return getUserFlag("plugin_enable_state" + type, true);
    }

    public static void setPluginState(int type, boolean enabled) {
        setUserFlag("plugin_enable_state" + type, enabled);
    }

    public static void commitAll() {
        // commit() writes synchronously and returns whether the write succeeded, so running it on
        // the work thread keeps that wait off the caller's thread. The editor carries no changes
        // of its own.
        VelneliaApplication.getInstance().getWorkThread().submit(
                new TaskRunner.Task<Void>() {
                    @Override
                    public Void run(TaskRunner.TaskContext tc) {
                        // The result of commit() is only logged; the caller gets no success value
                        // back.
                        LogUtils.logDebug(
                                TAG,
                                "doCommit result="
                                        + VelneliaApplication.getInstance()
                                                .getMainPref().edit().commit());
                        return null;
                    }
                    
                });
    }

    public static boolean isTeamSwitchDialogNeeded() {
        // Per uin, default false; shouldShowTeamGuide forwards here.
        return getUserFlag("KEY_IS_NEED_SHOW_TEAM_SWITCH_DIALOG", false);
    }

    public static void setTeamSwitchDialog(boolean isNeeded) {
        setUserFlagValue("KEY_IS_NEED_SHOW_TEAM_SWITCH_DIALOG", isNeeded);
    }


    public static void setRandomRewardInterval(String action, int reminderNum) {
        // The action name is appended to each random-reward key under the uin prefix, so every
        // action keeps its own interval, URL, message and time.
        setIntByKeyOrRaw("KEY_RANDOM_REWARD_INTERVAL" + action, true, reminderNum);
    }

    public static int getRandomRewardInterval(String action) {
        // Integer.MAX_VALUE is returned when no interval is stored for the action.
        return getIntByKey("KEY_RANDOM_REWARD_INTERVAL" + action, true, Integer.MAX_VALUE);
    }

    public static void setRandomRewardUrl(String action, String url) {
        setUserString("KEY_RANDOM_REWARD_URL" + action, url);
    }

    public static String getRandomRewardUrl(String action) {
        // Returns "" when no URL is stored for the action.
        return getStringByKey("KEY_RANDOM_REWARD_URL" + action, "");
    }

    public static void setRandomRewardMessage(String action, String message) {
        setUserString("KEY_RANDOM_REWARD_MESSAGE" + action, message);
    }

    public static String getRandomRewardMessage(String action) {
        // Returns "" when no message is stored for the action.
        return getStringByKey("KEY_RANDOM_REWARD_MESSAGE" + action,"");
    }

    public static void setRandomRewardTime(String action, long rewardTime) {
        setLongByKey("KEY_RANDOM_REWARD_TIME" + action, true, rewardTime);
    }

    public static long getRandomRewardTime(String action) {
        // Returns 0 when no reward time is stored for the action.
        return getLongByKey("KEY_RANDOM_REWARD_TIME" + action, true, 0);
    }

    public static void setRandomRewardSet(Set<String> rewardSet) {
        // Stores the given set under the per-uin key "KEY_RANDOM_REWARD".
        VelneliaApplication.getInstance().getMainPref().edit().putStringSet(getUserKey("KEY_RANDOM_REWARD"), rewardSet).apply();
    }

    public static Set<String> getRandomRewardSet() {
        // Returns the stored instance, or a new empty set, which callers must not change.
        return VelneliaApplication.getInstance().getMainPref().getStringSet(getUserKey("KEY_RANDOM_REWARD"), new HashSet<String>());
    }

    // ---- the forms other screens call these settings by ----

    public static int getLaunchCount() {
        // Forwards to getAppLaunchCount, so both names read the same per-uin count.
        return getAppLaunchCount();
    }

    public static void setLaunchCount(int count) {
        setAppLaunchCount(count);
    }

    public static boolean getBoolean(String key) {
        // Per uin with default false; the same key as getUserFlag(key, false).
        return getUserFlag(key, false);
    }

    public static int getInt(String key, boolean useUserKey, int def) {
        // Same key rule as getIntByKey: useUserKey must match the choice made when the value was
        // written.
        return getIntByKey(key, useUserKey, def);
    }

    public static void putInt(String key, boolean useUserKey, int value) {
        // Writes through setIntByKeyOrRaw with the same useUserKey rule.
        setIntByKeyOrRaw(key, useUserKey, value);
    }

    public static long getLong(String key, boolean useUserKey, long def) {
        // Long reader with the same useUserKey rule as getLongByKey.
        return getLongByKey(key, useUserKey, def);
    }

    public static void putLong(String key, boolean useUserKey, long value) {
        setLongByKey(key, useUserKey, value);
    }

    public static String getString(String key, String def) {
        // getString and getStringValue both call getStringByKey, so both add the uin prefix.
        return getStringByKey(key, def);
    }

    public static String getStringValue(String key, String def) {
        return getStringByKey(key, def);
    }

    public static void putString(String key, String value) {
        // Writes per uin, so getString and getStringValue find the value under the same key.
        setUserString(key, value);
    }

    public static void setUserInt(String key, int value) {
        // Always uses the per-uin key, the same as setIntByKeyOrRaw with useUserKey true.
        setIntByKeyOrRaw(key, true, value);
    }

    public static boolean isLoggedIn() {
        // Reads the per-uin "login_state" flag, default false.
        return getLoginState();
    }

    public static void setLoggedIn(boolean loggedIn) {
        // Goes through setLoginState, so the new value is also logged.
        setLoginState(loggedIn);
    }

    public static boolean isFingerprintEnabled() {
        // Forwards to isFingerPrintEnabled: per uin, default false.
        return isFingerPrintEnabled();
    }

    public static void setFingerprintEnabled(boolean enabled) {
        setFingerPrintEnabled(enabled);
    }

    public static boolean isSecretBoxOpened() {
        // Same key as isSecretBoxOpen, default false.
        return isSecretBoxOpen();
    }

    public static boolean isSecretSpaceEnabled() {
        // Also reads the "secret_box_open" flag, so it always matches isSecretBoxOpen.
        return isSecretBoxOpen();
    }

    public static void setSecretBoxEnabled(boolean enabled) {
        // Writes the flag that isSecretBoxOpen and its aliases read.
        setSecretBoxOpen(enabled);
    }

    /**
     * A secret box exists once it was opened with a password.
     */
    public static boolean isSecretBoxCreated() {
        // Reads the same flag as isSecretBoxOpen, isSecretBoxOpened and isSecretSpaceEnabled.
        return isSecretBoxOpen();
    }

    public static boolean isFirstEnterSecretBox() {
        // Per uin, default true until false is stored.
        return getUserFlag("first_enter_secret_box", true);
    }

    public static boolean isPwdFeedbackTipShown() {
        // Per uin, default false.
        return getUserFlag("pwd_feedback_tip_shown", false);
    }

    public static void setPwdFeedbackTipShown(boolean shown) {
        setUserFlagValue("pwd_feedback_tip_shown", shown);
    }

    public static boolean isSignedIn() {
        // Reads the notify-file sign-in flag through isSignInDone.
        return isSignInDone();
    }

    public static void setSignedIn(boolean signedIn) {
        setSignIn(signedIn);
    }

    public static void markSignInClicked() {
        // Writes false to the sign-in red-dot key, after which isSignInRedDotShown returns false
        // for this uin.
        clearSignInRedDot();
    }

    public static boolean isPhoneBound() {
        // isPhoneBound and isPhoneBinded both read "KEY_BIND_PHONE", default true.
        return isBindPhone();
    }

    public static boolean isPhoneBinded() {
        return isBindPhone();
    }

    public static void setPhoneBound(boolean bound) {
        setBindPhone(bound);
    }

    public static boolean isEmailBinded() {
        // Reads "KEY_BIND_MAIL", default true per uin.
        return isBindMail();
    }

    public static boolean isQaBinded() {
        // Reads "KEY_BIND_QUESTION", default true per uin.
        return isBindQuestion();
    }

    /**
     * Asking for a new phone makes sense only with a phone bound.
     */
    public static boolean shouldShowResetPhoneModal() {
        // Same flag and the same default of true as isBindPhone.
        return isBindPhone();
    }

    public static boolean getLastLoginVip() {
        // Raw flag, default false, shared by every account.
        return isLastLoginVip();
    }

    public static void setFaceProjectStatus(int status) {
        setFaceClusterProjectStatus(status);
    }

    public static boolean isForgetPasswordReminderEnabled() {
        return isShowForgetPasswordReminder();
    }

    public static void setForgetPasswordReminderEnabled(boolean enabled) {
        setShowForgetPasswordReminder(enabled);
    }

    public static boolean isShowShrinkNotification() {
        return isShrinkNotificationShown();
    }

    public static void addHadUploadImageSize(long size) {
        // Adds to the per-uin running total through addUploadedImageSize.
        addUploadedImageSize(size);
    }

    public static long getHadUploadImageSize() {
        return getUploadedImageSize();
    }

    public static void resetHadUploadImageSize() {
        // Writes 0 through clearUploadedImageSize.
        clearUploadedImageSize();
    }

    public static void clearSimilarityRedDot() {
        clearCleanSimilarityRedDot();
    }

    public static int getDownloadConcurrentCountDefault() {
        // Returns the stored count when there is one, and the VIP-based default only when nothing
        // is stored.
        return getDownloadConcurrentCount();
    }

    public static String getVipFlagUrl() {
        return getVipLevelUrl();
    }

    public static String getVipSplashUrl() {
        return getOrgVipLevelUrl();
    }

    public static String getNickname() {
        // getNickname, getQQNickname and getProfileNickname all return the one per-uin "user_nick"
        // value, or null.
        return getUserNick();
    }

    public static String getQQNickname() {
        return getUserNick();
    }

    public static String getProfileNickname() {
        return getUserNick();
    }

    public static void setNickname(long uin, String nickname) {
        // Both nickname setters write the key for the given uin, not the current one.
        setUserNickByUin(uin, nickname);
    }

    public static void setProfileNickname(long uin, String nickname) {
        setUserNickByUin(uin, nickname);
    }

    public static String getAvatarUrl() {
        // Both avatar getters return the per-uin "user_image" value, or null.
        return getUserImage();
    }

    public static String getProfileAvatarUrl() {
        return getUserImage();
    }

    public static void setAvatarUrl(long uin, String url) {
        setUserImageByUin(uin, url);
    }

    public static void setProfileAvatarUrl(long uin, String url) {
        setUserImageByUin(uin, url);
    }

    public static String getWxNickname() {
        return getWxUserNick();
    }

    public static String getPushRegId() {
        return getXiaomiRegId();
    }

    public static int getPlayProgress(String fileId, int def) {
        // Forwards to getVideoLastProgress, so fileId becomes part of the key.
        return getVideoLastProgress(fileId, def);
    }

    public static void setPlayProgress(String fileId, int progress) {
        setVideoLastProgress(fileId, progress);
    }

    public static boolean isHdPreferred() {
        return isVideoPlayHdConfig();
    }

    public static void setHdPreferred(boolean hd) {
        setVideoPlayHdConfig(hd);
    }

    public static long getCurrentTeamId() {
        // getCurrentTeamId and getLastTeamId both return the one stored team context, or -1 when
        // it is unset.
        return getTeamContext();
    }

    public static long getLastTeamId() {
        return getTeamContext();
    }

    public static boolean isPluginEnabled(int type) {
        return getPluginState(type);
    }

    public static boolean isSyncFinished() {
        // All four sync names read the same account-keyed first-sync flag.
        return isFirstSyncFinished();
    }

    public static boolean isPhotoSyncFinished() {
        return isFirstSyncFinished();
    }

    public static boolean isCategorySyncFinished() {
        return isFirstSyncFinished();
    }

    public static boolean isLibSyncFinished() {
        return isFirstSyncFinished();
    }

    public static boolean isSyncEnabled() {
        // Per uin, default true.
        return getUserFlag("sync_enabled", true);
    }

    public static void setVip(boolean vip) {
        // Per-uin flags "is_vip" and "is_wx_vip"; VelneliaApplication.isVip() is what the HD and
        // download defaults above consult instead.
        setUserFlagValue("is_vip", vip);
    }

    public static void setWxVip(boolean wxVip) {
        setUserFlagValue("is_wx_vip", wxVip);
    }

    public static void setVipAccountName(String name) {
        // Per-uin string "vip_account_name".
        setUserString("vip_account_name", name);
    }

    public static long getLastUploadDir() {
        // Reads the key setLastSelectUploadDestDirId writes; returns -1 when nothing is stored for
        // this login key.
        return getLongByKey(getAccountKey("last_select_upload_image_dest_dir_id:"), false, -1L);
    }

    /** The sort type stored for the slot (SortSettings.getViewMode) by setCloudDiskSortStyleByKey. */
    public static int getSortFlag(int slot) {
        // The slot is passed as the fileType, so it ends up inside the key, in front of the
        // sort-style name.
        return getCloudDiskSortStyleByKey(slot);
    }

    public static int getViewMode() {
        // Per uin, default 0.
        return getIntByKey("view_mode", true, 0);
    }

    public static void setViewMode(int mode) {
        setIntByKeyOrRaw("view_mode", true, mode);
    }

    public static int getLayoutType() {
        // Per uin, default 0.
        return getIntByKey("layout_type", true, 0);
    }

    public static void setLayoutType(int type) {
        setIntByKeyOrRaw("layout_type", true, type);
    }

    public static boolean isShowHidden() {
        // Per uin, default false.
        return getUserFlag("show_hidden", false);
    }

    public static void setShowHidden(boolean show) {
        setUserFlagValue("show_hidden", show);
    }

    public static boolean isShowThumbnail() {
        // Per uin, default true.
        return getUserFlag("show_thumbnail", true);
    }

    public static void setShowThumbnail(boolean show) {
        setUserFlagValue("show_thumbnail", show);
    }

    public static boolean isAutoPlay() {
        // Per uin, default true.
        return getUserFlag("auto_play", true);
    }

    public static void setAutoPlay(boolean autoPlay) {
        setUserFlagValue("auto_play", autoPlay);
    }

    public static String getRecentPaths() {
        // Per-uin string; "" when unset.
        return getStringByKey("recent_paths", "");
    }

    public static void setRecentPaths(String paths) {
        setUserString("recent_paths", paths);
    }

    public static int getOperationBadge(int operation) {
        // The operation number is appended after "operation_badge_" under the uin prefix, so
        // operation 4 uses "operation_badge_4"; default 0.
        return getIntByKey("operation_badge_" + operation, true, 0);
    }

    public static boolean isMemoryClearing() {
        // Per-uin flags, each with default false.
        return getUserFlag("memory_clearing", false);
    }

    public static boolean isOfflineTipShown() {
        return getUserFlag("offline_tip_shown", false);
    }

    public static boolean isAdHidden() {
        return getUserFlag("ad_hidden", false);
    }

    public static boolean isSettingGuideShown() {
        return getUserFlag("setting_guide_shown", false);
    }

    public static boolean isSettingUpdateShown() {
        return getUserFlag("setting_update_shown", false);
    }

    public static boolean shouldShowTeamGuide() {
        return isTeamSwitchDialogNeeded();
    }

    public static void markAccountClicked() {
        clearUserIconRedDot();
    }

    public static void markShareGroupOpened() {
        setShareGroupTipsShown();
    }

    public static long getFreeFlowClickTime() {
        // Per uin, default 0.
        return getLongByKey("free_flow_click_time", true, 0L);
    }

    public static void setFreeFlowClickTime(long time) {
        setLongByKey("free_flow_click_time", true, time);
    }

    // ---- the activity entry in the tools page: its ad id, and per ad 1 unread / 2 opened ----

    public static String getActivityAdId() {
        // Per-uin string; "" when no ad id is stored.
        return getStringByKey("activity_ad_id", "");
    }

    public static void setActivityAdId(String adId) {
        setUserString("activity_ad_id", adId);
    }

    public static int getActivityAdState(String adId) {
        // State per ad id under the uin prefix; 0 is returned when nothing is stored, which is
        // neither 1 nor 2.
        return getIntByKey("activity_ad_state_" + adId, true, 0);
    }

    public static void setActivityAdState(String adId, int state) {
        setIntByKeyOrRaw("activity_ad_state_" + adId, true, state);
    }

    public static boolean hasActivityRedDot() {
        // True only when the activity is not marked completed and the current ad's state is 1.
        // State 1 with no completion gives true; state 2 gives false; after setActivityCompleted
        // it is false for any ad.
        return !getUserFlag("activity_completed", false) && getActivityAdState(getActivityAdId()) == 1;
    }

    public static void setActivityCompleted() {
        // Writes true per uin, which makes hasActivityRedDot return false whatever the ad state.
        setUserFlagValue("activity_completed", true);
    }

    // ---- start-up state ----

    public static boolean needQueryFileSystem() {
        // Raw flag with default true, shared by all accounts.
        return getRawFlag("need_query_file_system", true);
    }

    public static void setNeedQueryFileSystem(boolean need) {
        setRawFlag("need_query_file_system", need);
    }

    public static void setNeedReinitDb(boolean need) {
        // Raw flag "need_reinit_db" in the main file.
        setRawFlag("need_reinit_db", need);
    }

    /**
     * A signature whose change asks for the database to be built again; "" when none is pending.
     */
    public static String getResetSignature(Context context) {
        // Opens the file "velnelia.pref.main" through the given Context.
        return context.getSharedPreferences("velnelia.pref.main", Context.MODE_PRIVATE).getString("reset_signature", "");
    }

    public static void setResetSignature(Context context, String signature) {
        // needResetSignature reports false again once "" is stored here.
        context.getSharedPreferences("velnelia.pref.main", Context.MODE_PRIVATE).edit().putString("reset_signature", signature).apply();
    }

    public static boolean needResetSignature(Context context) {
        // TextUtils.isEmpty treats null and "" alike, so only a non-empty stored signature returns
        // true.
        return !TextUtils.isEmpty(getResetSignature(context));
    }
}
