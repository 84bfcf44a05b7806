/*
 * Saves and restores one account's UserInfo as an encrypted JSON file, and builds a UserInfo from
 * a server response. saveUserInfo serializes with Gson, encrypts with CryptoUtil and writes to the
 * path from getCachePath. loadUserInfo reads the same path back, decrypts it, and parses the
 * current field layout; if that fails, it falls back to LegacyConfigV1 and then LegacyConfigV2,
 * whose JSON keys are single letters. saveUserInfo and loadUserInfo both hold the instance's lock
 * around the file write or read. parseUserInfo only fills a fresh UserInfo and saves nothing
 * itself.
 */
package com.qq.qcloud.meta.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.CryptoUtil;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.AssertUtil;
import com.qq.qcloud.utils.StorageUtils;

import app.session.CipherAlgorithm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Keeps no account state of its own: the account is taken from the application's uin each time a
 * path is built, so one instance follows whichever account is current.
 */
public class UserConfig {
    /**
     * The nested converters also log under this tag, so compat messages appear next to the load
     * messages.
     */
    private static final String TAG = "UserConfig";

    /**
     * Guards the file write in saveUserInfo and the read in loadUserInfo. Each UserConfig has its
     * own lock, so it orders only calls made through the same instance.
     */
    public final Object lock = new Object();
    /**
     * Captured once, when the object is created. getCachePath reads the uin from it on every call.
     */
    public VelneliaApplication app = VelneliaApplication.getInstance();

    /**
     * The file lies in the app's files folder, and its name comes from the uin of the current
     * application instance, so each account gets its own file. It is computed on every call, so a
     * change of uin between a save and a load points at a different file.
     */
    public final String getCachePath() {
        // The uin is turned into its decimal text, passed through StorageUtils.hashName, and "cfg"
        // is appended directly with no separator. For example, uin 12345 gives hashName("12345") +
        // "cfg" inside getFilesDir().
        return new File(app.getFilesDir(), StorageUtils.hashName(Long.toString(app.getUin())) + "cfg").getPath();
    }

    /**
     * Returns true only when serializing, encrypting, writing, flushing and closing all succeed.
     * Any failed step logs and returns false, except a non-IO throwable during the write, which is
     * rethrown after the writer is closed.
     */
    public boolean saveUserInfo(UserInfo userInfo) {
        String path = getCachePath();
        String jsonStr;
        try {
            // serializeNulls writes null string fields as explicit JSON nulls instead of leaving
            // them out. Field names become the JSON keys, which is how loadUserInfo later
            // recognises the current layout.
            jsonStr = new GsonBuilder().serializeNulls().create().toJson(userInfo);
        } catch (JsonIOException e) {
            LogUtils.logError(TAG, " fail to convert cfg to json string from path:" + path);
            return false;
        }
        // A null result is the only failure signal checked here. The same CryptoUtil.getKey value
        // must be used by loadUserInfo's decrypt, or that method gets null back and returns null.
        String input = CryptoUtil.encrypt(new CipherAlgorithm(), jsonStr, CryptoUtil.getKey());
        if (input == null) {
            LogUtils.logWarn(TAG, "user info encrypt failed.");
            return false;
        }
        Writer writer = null;
        try {
            // Opening a FileWriter replaces any earlier content of the file. If the write then
            // fails, the file can be left empty, and loadUserInfo returns null for an empty file.
            writer = new FileWriter(path);
            // The lock makes a load through the same instance wait until the whole encrypted text
            // is written and flushed.
            synchronized (lock) {
                writer.write(input);
                writer.flush();
            }
            LogUtils.logDebug(TAG, "saveUserCfgToJsonFile:" + path);
        } catch (IOException ex) {
            LogUtils.logWarnThrowable(TAG, "saveUserCfgToJsonFile failed", ex);
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e1) {
                    LogUtils.logWarnThrowable(TAG, "saveUserCfgToJsonFile failed", e1);
                }
            }
            return false;
        } catch (Throwable th) {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e1) {
                    LogUtils.logWarnThrowable(TAG, "saveUserCfgToJsonFile failed", e1);
                    return false;
                }
            }
            throw th;
        }
        // On the normal path the result also depends on close: a close failure turns a completed
        // write into false.
        try {
            writer.close();
            return true;
        } catch (IOException e1) {
            LogUtils.logWarnThrowable(TAG, "saveUserCfgToJsonFile failed", e1);
            return false;
        }
    }

    /**
     * Only checks that the file exists. An empty file still counts as cached here, even though
     * loadUserInfo returns null for it.
     */
    public boolean hasCache() {
        String cfgPath = getCachePath();
        return new File(cfgPath).exists();
    }

    /**
     * Returns null when there is no file, the file is empty, or decryption fails. Otherwise it
     * returns whatever the current-layout parse or one of the legacy converters produced. Errors
     * thrown while reading are logged, and the result built so far is returned.
     */
    public UserInfo loadUserInfo() {
        UserInfo userCfg = null;
        String cfgPath = getCachePath();
        // This first check is done without the lock. The empty-file check below is repeated under
        // the lock.
        if (!new File(cfgPath).exists()) {
            return null;
        }
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.serializeNulls();
            Gson gson = gsonBuilder.create();
            synchronized (lock) {
                File userCfgFile = new File(cfgPath);
                // A zero-length file, such as one left by a failed save, is treated as having no
                // cache.
                if (userCfgFile.length() <= 0) {
                    LogUtils.logWarn(TAG, "cache file is empty.");
                    return null;
                }
                // readLine strips line breaks, so all lines are joined back-to-back. The text must
                // decrypt correctly without newlines; saveUserInfo writes it without any.
                StringBuffer buffer = new StringBuffer(2048);
                Reader reader = new BufferedReader(new FileReader(cfgPath));
                String line = ((BufferedReader) reader).readLine();
                while (line != null) {
                    buffer.append(line);
                    line = ((BufferedReader) reader).readLine();
                }
                // Decrypt uses the same algorithm and key as the encrypt call in saveUserInfo.
                // Null means decryption failed, and the method returns null after closing the
                // reader.
                String jsonStr = CryptoUtil.decrypt(new CipherAlgorithm(), buffer.toString(),
                        CryptoUtil.getKey());
                if (jsonStr == null) {
                    LogUtils.logWarn(TAG, "decrypt failed.");
                    reader.close();
                    return null;
                }
                LogUtils.logError(TAG, "userInfo length:" + jsonStr.length());
                try {
                    // Text without a current-layout field name is left to the legacy converters.
                    JsonObject jsonObj = gson.fromJson(jsonStr, JsonObject.class);
                    // The check relies on Gson naming keys after the fields. A file written by
                    // saveUserInfo always contains "mMaxDirLayerNumber", because that int field is
                    // always serialized. A legacy file keyed "a", "b" and so on lacks it and
                    // yields null here.
                    userCfg = jsonObj != null && jsonObj.has("mMaxDirLayerNumber")
                            ? gson.fromJson(jsonObj, UserInfo.class) : null;
                } catch (Throwable e2) {
                    LogUtils.logErrorThrowable(TAG, "fromJson error", e2);
                    userCfg = null;
                }
                if (userCfg == null) {
                    // V1 is tried first. V2 runs only when V1 returns null, that is, when V1's own
                    // parse throws or yields nothing.
                    userCfg = LegacyConfigV1.parse(gson, jsonStr);
                }
                if (userCfg == null) {
                    userCfg = LegacyConfigV2.parse(gson, jsonStr);
                }
                // Closed inside the lock, after all parsing is done.
                reader.close();
            }
        } catch (JsonIOException e3) {
            LogUtils.logErrorThrowable(TAG, " fail to convert json to cfg from path:" + cfgPath, e3);
            return userCfg;
        } catch (JsonSyntaxException e5) {
            LogUtils.logErrorThrowable(TAG, " fail to convert json to object from path:" + cfgPath, e5);
            // Deleting the file means the next call stops at the exists check and returns null,
            // rather than failing the same way again.
            new File(cfgPath).delete();
            return userCfg;
        } catch (FileNotFoundException e6) {
            LogUtils.logErrorThrowable(TAG, "fail to file not found", e6);
            return userCfg;
        } catch (Exception e7) {
            LogUtils.logErrorThrowable(TAG, "", e7);
            return userCfg;
        }
        LogUtils.logDebug(TAG, "loadUserCfgFromJsonFile");
        // Null here means every parser, current and legacy, gave nothing back.
        if (userCfg != null) {
            return userCfg;
        }
        LogUtils.logInfo(TAG, "can't get userInfo");
        return null;
    }

    /**
     * Builds a new UserInfo from the response and returns it without saving it. As a side effect,
     * it sets a global preference when the response reports a reward. Optional sub-messages that
     * are absent leave their UserInfo fields at the defaults.
     */
    public UserInfo parseUserInfo(long uin, VelneliaClient.DiskUserInfoGetMsgRsp rsp) {
        UserInfo userInfo = new UserInfo();
        userInfo.setMaxDirLayerNumber(rsp.max_dir_layer_number.b());
        userInfo.setMaxSingleFileSize(rsp.max_single_file_size.b());
        userInfo.setMaxIndexNumberPerLevel(rsp.max_index_number_per_level.b());
        userInfo.setUserCtime(rsp.user_ctime.b());
        userInfo.setUserMtime(rsp.user_mtime.b());
        userInfo.setUsedSpace(rsp.used_space.b());
        // Both directory keys pass through AssertUtil.decodeKey before being stored as strings.
        // They are the values later returned by getRootDirKey and getMainDirKey.
        userInfo.setRootDirKey(AssertUtil.decodeKey(rsp.root_dir_key.b().f()));
        userInfo.setMainDirKey(AssertUtil.decodeKey(rsp.main_dir_key.b().f()));
        userInfo.setTotalSpace(rsp.total_space.b());
        userInfo.setDirTotal(rsp.dir_total.b());
        userInfo.setFileTotal(rsp.file_total.b());
        userInfo.setServerTime(rsp.server_time.b());
        userInfo.setChangeStInterval(rsp.change_st_interval.b());
        userInfo.setPluginSwitchFlag(rsp.plugin_switch_flag.b());
        userInfo.setMaxBatchDirDeleteNumber(rsp.max_batch_dir_delete_number.b());
        userInfo.setMaxBatchFileDeleteNumber(rsp.max_batch_file_delete_number.b());
        userInfo.setMaxBatchDirMoveNumber(rsp.max_batch_dir_move_number.b());
        userInfo.setMaxBatchFileMoveNumber(rsp.max_batch_file_move_number.b());
        userInfo.setMaxBatchDirOuterLinkerNumber(rsp.max_batch_dir_outer_linker_number.b());
        userInfo.setMaxBatchFileOuterLinkerNumber(rsp.max_batch_file_outer_linker_number.b());
        userInfo.setMaxBatchDirRestoreNumber(rsp.max_batch_dir_restore_number.b());
        userInfo.setMaxBatchFileRestoreNumber(rsp.max_batch_file_restore_number.b());
        userInfo.setMaxBatchDirPackageDownloadNumber(rsp.max_dir_layer_number.b());
        userInfo.setMaxBatchFilePackageDownloadNumber(rsp.max_batch_file_package_download_number
                .b());
        userInfo.setMaxBatchDirListNumber(rsp.max_batch_dir_list_number.b());
        userInfo.setMaxBatchFileDownloadNumber(rsp.max_batch_file_download_number.b());
        userInfo.setMaxBatchFileCopyNumber(rsp.max_batch_file_copy_number.b());
        userInfo.setMaxBatchFileCopyToOfflineNumber(rsp.max_batch_file_copy_to_offline_number.b());
        userInfo.setMaxBatchFileCopyToOtherBidNumber(rsp.max_batch_file_copy_to_other_bid_number.b());
        userInfo.setMaxFileNameLength(rsp.max_filename_length.b());
        userInfo.setMaxDirNameLength(rsp.max_dir_name_length.b());
        userInfo.setMaxBatchFileQueryNumber(rsp.max_batch_file_query_number.b());
        userInfo.setIndePwdOpen(rsp.is_pwd_open.b());
        userInfo.setNewUser(rsp.is_new_user.b());
        userInfo.setFavoritesUser(rsp.is_favorites_user.b());
        userInfo.setWeixinVelneliaCollectionUser(rsp.is_weixin_velnelia_collection_user.b());
        userInfo.setShowMigrateFavorites(rsp.is_show_migrate_favorites.b());
        userInfo.setVelneliaMoblieUser(rsp.is_velnelia_mobile_user.b());
        userInfo.setVelneliaQQdiskUser(rsp.is_velnelia_qqdisk_user.b());
        userInfo.setQQdiskPwdOpen(rsp.is_qqdisk_pwd_open.b());
        userInfo.setAndroidRecommendAppsUrl(rsp.recommend_apps_url.b());
        userInfo.setAndroidFaqUrl(rsp.faq_url.b());
        userInfo.setAndroidOfflineFaqUrl(rsp.offline_faq_url.b());
        userInfo.setAndroidAgreementUrl(rsp.agreement_url.b());
        userInfo.setPwdForgetUrl(rsp.pwd_forget_url.b());
        userInfo.setPwdForgetUrlHttps(rsp.https_pwd_forget_url.b());
        userInfo.setEnableIndeptPwdSetting(rsp.is_qqdisk_pwd_entry_visible.b());
        userInfo.setAvatarHttpUrl(rsp.head_img_url.b());
        userInfo.setAvatarHttpsUrl(rsp.https_head_img_url.b());
        userInfo.setNickName(rsp.nick_name.b());
        userInfo.setLoginBack(rsp.is_login_back.b());
        VelneliaClient.UserRewardInfo rewardInfo = rsp.user_reward_info.get();
        // With no reward sub-message, mHasReward stays false.
        if (rewardInfo != null) {
            userInfo.setHasReward(rewardInfo.has_reward.b());
            if (rewardInfo.has_reward.b()) {
                // This sets a global flag that parseUserInfo never clears. A response with
                // has_reward false leaves an earlier true value in place.
                PreferenceUtil.setNewComerRewardActivityShown(true);
            }
        }
        VelneliaClient.QdiskTagFlagInfo tagFlagInfo = rsp.qdisk_tag_flag_info.get();
        // The search-tag flag becomes true only when the tag message is present and its state is
        // exactly 1. For example, state 2 or a missing message both leave the flag false.
        if (!(tagFlagInfo == null || tagFlagInfo.tag_white_user_state.b() != 1)) {
            userInfo.setSearchTagFlag(true);
        }
        VelneliaClient.VelneliaVipInfo vipInfo = rsp.velnelia_vip_info.get();
        // Without this sub-message, every VIP field stays false or 0, so isVip() returns false.
        if (vipInfo != null) {
            userInfo.setVip(vipInfo.velnelia_vip.b());
            userInfo.setOldVip(vipInfo.old_velnelia_vip.b());
            userInfo.setOldSuperVip(vipInfo.old_super_vip.b());
            userInfo.setVipBeginTime(vipInfo.velnelia_begin_time.b());
            userInfo.setVipEndTime(vipInfo.velnelia_end_time.b());
            userInfo.setVipSuper(vipInfo.super_vip.b());
            userInfo.setVipSuperBeginTime(vipInfo.super_vip_begin_time.b());
            userInfo.setVipSuperEndTime(vipInfo.super_vip_end_time.b());
        }
        userInfo.setMaxRecycleDirClear(rsp.max_batch_dir_clear_number.b());
        userInfo.setMaxRecycleFileClear(rsp.max_batch_file_clear_number.b());
        VelneliaClient.CleanInfoMsg cleanInfoMsg = rsp.clean_info.get();
        // If the message is missing, the constructor defaults remain: status 0 and 30 cleaning
        // days.
        if (null != cleanInfoMsg) {
            userInfo.setUserCleanInfoStatus(cleanInfoMsg.user_status.b());
            userInfo.setUserLeftCleaningDays(cleanInfoMsg.left_cleaning_days.b());
        }

        // toString prints only the four VIP fields, so this debug line shows just those.
        LogUtils.logDebug(TAG, userInfo.toString());
        return userInfo;
    }

    /**
     * A plain value holder that Gson reads and writes by its private field names. The m-prefixed
     * names are therefore the saved JSON keys. Renaming a field, especially mMaxDirLayerNumber,
     * changes the key in new files, and older files with the old key then reach the legacy
     * converters.
     */
    public static class UserInfo {
        private final int mVipNotifyDays = 100;
        private long mServerTime;
        private long mUserCtime;
        private long mUserMtime;
        private long mUsedSpace;
        private long mChangeStInterval;
        private long mPluginSwitchFlag;
        private long mTotalSpace;
        private long mDirTotal;
        private long mFileTotal;
        private int mMaxDirLayerNumber;
        private long mMaxSingleFileSize;
        private int mMaxIndexNumberPerLevel;
        private String mRootDirKey;
        private String mMainDirKey;
        private int mMaxBatchDirDeleteNumber;
        private int mMaxBatchFileDeleteNumber;
        private int mMaxBatchDirMoveNumber;
        private int mMaxBatchFileMoveNumber;
        private int mMaxBatchDirOuterLinkerNumber;
        private int mMaxBatchFileOuterLinkerNumber;
        private int mMaxBatchDirRestoreNumber;
        private int mMaxBatchFileRestoreNumber;
        private int mMaxBatchDirPackageDownloadNumber;
        private int mMaxBatchFilePackageDownloadNumber;
        private int mMaxBatchDirListNumber;
        private int mMaxBatchFileDownloadNumber;
        private int mMaxBatchFileCopyNumber;
        private int mMaxBatchFileCopyToOfflineNumber;
        private int mMaxBatchFileCopyToOtherBidNumber;
        private int mMaxFileNameLength;
        private int mMaxDirNameLength;
        private int mMaxBatchFileQueryNumber;
        private String mAvatarHttpUrl;
        private String mAvatarHttpsUrl;
        private String mNickName;
        private boolean mIsIndePwdOpen;
        private boolean mIsNewUser;
        private boolean mIsFavoritesUser;
        private boolean mIsWeixinVelneliaCollectionUser;
        private boolean mIsShowMigrateFavorites;
        private boolean mIsVelneliaMoblieUser;
        private boolean mIsVelneliaQQdiskUser;
        private boolean mIsQQdiskPwdOpen;
        private boolean mEnableIndeptPwdSetting;
        private boolean isLoginBack;
        private String mAndroidRecommendAppsUrl;
        private String mAndroidFaqUrl;
        private String mAndroidOfflineFaqUrl;
        private String mAndroidAgreementUrl;
        private String mPwdForgetUrl;
        private String mPwdForgetUrlHttps;
        private boolean mVip;
        /**
         * mVipNF, mYellowVipSuper, mVipOverdue, mVipLevel and mVipLevelIcon have no setters. Only
         * the legacy converters assign them, directly, which is allowed because the nested classes
         * share private access within UserConfig.
         */
        private boolean mVipNF;
        private boolean mYellowVipSuper;
        private boolean mVipOverdue;
        private boolean mOldVip;
        private boolean mSuperOldVip;
        private int mVipLevel;
        private String mVipLevelIcon;
        private boolean mSearchTagFlag;
        private boolean mHasReward;
        private long mVipBeginTime;
        private long mVipEndTime;
        private int mMaxRecycleDirClear;
        private int mMaxRecycleFileClear;
        private boolean mVipSuper;
        private long mVipSuperBeginTime;
        private long mVipSuperEndTime;
        private int mUserCleanInfoStatus;
        private int mUserLeftCleaningDays;

        /**
         * Gson uses this no-argument constructor when it deserializes. Any key missing from the
         * JSON therefore keeps these defaults; for example, a file without mUserLeftCleaningDays
         * loads with 30.
         */
        public UserInfo() {
            mUserCleanInfoStatus = 0;
            mUserLeftCleaningDays = 30;
        }

        public long getServerTime() {
            return mServerTime;
        }

        public void setServerTime(long serverTime) {
            mServerTime = serverTime;
        }

        public long getUsedSpace() {
            return mUsedSpace;
        }

        public void setUsedSpace(long usedSpace) {
            mUsedSpace = usedSpace;
        }

        public long getChangeStInterval() {
            return mChangeStInterval;
        }

        public void setChangeStInterval(long changeStInterval) {
            mChangeStInterval = changeStInterval;
        }

        public void setPluginSwitchFlag(long pluginSwitchFlag) {
            mPluginSwitchFlag = pluginSwitchFlag;
        }

        public long getTotalSpace() {
            return mTotalSpace;
        }

        public void setTotalSpace(long totalSpace) {
            mTotalSpace = totalSpace;
        }

        public void setDirTotal(long dirTotal) {
            mDirTotal = dirTotal;
        }

        public void setFileTotal(long fileTotal) {
            mFileTotal = fileTotal;
        }

        /** The deepest folder level the server lets the account make. */
        public int getMaxDirLevel() {
            return mMaxDirLayerNumber;
        }

        /**
         * This setter also changes other fields, so call order matters. Both legacy converters
         * call it first and assign the VIP display fields afterwards, so the legacy values
         * survive. Gson deserialization sets fields directly and does not call this setter, so it
         * never triggers the reset.
         */
        public void setMaxDirLayerNumber(int maxDirLayerNumber) {
            mMaxDirLayerNumber = maxDirLayerNumber;
            // Also resets the legacy VIP display flags.
            if (mVipNF) {
                mVipNF = false;
            }
            // Only level 1 is reset; for example, level 2 stays 2 and level 0 stays 0.
            if (mVipLevel == 1) {
                mVipLevel = 0;
            }
            // A null or empty icon is left as it is; any other value becomes the empty string, not
            // null.
            if (!TextUtils.isEmpty(mVipLevelIcon)) {
                mVipLevelIcon = "";
            }
            if (mVipOverdue) {
                mVipOverdue = false;
            }
        }

        public void setMaxSingleFileSize(long maxSingleFileSize) {
            mMaxSingleFileSize = maxSingleFileSize;
        }

        public void setMaxIndexNumberPerLevel(int maxIndexNumberPerLevel) {
            mMaxIndexNumberPerLevel = maxIndexNumberPerLevel;
        }

        public String getRootDirKey() {
            return mRootDirKey;
        }

        public void setRootDirKey(String rootDirKey) {
            mRootDirKey = rootDirKey;
        }

        public String getMainDirKey() {
            return mMainDirKey;
        }

        public void setMainDirKey(String mainDirKey) {
            mMainDirKey = mainDirKey;
        }

        public int getMaxBatchDirDeleteNumber() {
            return mMaxBatchDirDeleteNumber;
        }

        public void setMaxBatchDirDeleteNumber(int maxBatchDirDeleteNumber) {
            mMaxBatchDirDeleteNumber = maxBatchDirDeleteNumber;
        }

        public int getMaxBatchFileDeleteNumber() {
            return mMaxBatchFileDeleteNumber;
        }

        public void setMaxBatchFileDeleteNumber(int maxBatchFileDeleteNumber) {
            mMaxBatchFileDeleteNumber = maxBatchFileDeleteNumber;
        }

        public void setMaxBatchDirMoveNumber(int maxBatchDirMoveNumber) {
            mMaxBatchDirMoveNumber = maxBatchDirMoveNumber;
        }

        public void setMaxBatchFileMoveNumber(int maxBatchFileMoveNumber) {
            mMaxBatchFileMoveNumber = maxBatchFileMoveNumber;
        }

        public void setMaxBatchDirOuterLinkerNumber(int maxBatchDirOuterLinkerNumber) {
            mMaxBatchDirOuterLinkerNumber = maxBatchDirOuterLinkerNumber;
        }

        public void setMaxBatchDirPackageDownloadNumber(int maxBatchDirPackageDownloadNumber) {
            mMaxBatchDirPackageDownloadNumber = maxBatchDirPackageDownloadNumber;
        }

        public void setMaxBatchFileOuterLinkerNumber(int maxBatchFileOuterLinkerNumber) {
            mMaxBatchFileOuterLinkerNumber = maxBatchFileOuterLinkerNumber;
        }

        public void setMaxBatchDirRestoreNumber(int maxBatchDirRestoreNumber) {
            mMaxBatchDirRestoreNumber = maxBatchDirRestoreNumber;
        }

        public void setMaxBatchFileRestoreNumber(int maxBatchFileRestoreNumber) {
            mMaxBatchFileRestoreNumber = maxBatchFileRestoreNumber;
        }

        public void setMaxBatchFilePackageDownloadNumber(int maxBatchFilePackageDownloadNumber) {
            mMaxBatchFilePackageDownloadNumber = maxBatchFilePackageDownloadNumber;
        }

        public void setMaxBatchDirListNumber(int maxBatchDirListNumber) {
            mMaxBatchDirListNumber = maxBatchDirListNumber;
        }

        public void setMaxBatchFileDownloadNumber(int maxBatchFileDownloadNumber) {
            mMaxBatchFileDownloadNumber = maxBatchFileDownloadNumber;
        }

        public void setMaxBatchFileCopyToOfflineNumber(int maxBatchFileCopyToOfflineNumber) {
            mMaxBatchFileCopyToOfflineNumber = maxBatchFileCopyToOfflineNumber;
        }

        public void setMaxBatchFileCopyToOtherBidNumber(int maxBatchFileCopyToOtherBidNumber) {
            mMaxBatchFileCopyToOtherBidNumber = maxBatchFileCopyToOtherBidNumber;
        }

        /** The space left on the disk. */
        public long getRemainingSpace() {
            // Plain subtraction with no clamping. For example, total 10,000 and used 2,500 give
            // 7,500, while used 12,000 gives -2,000.
            return getTotalSpace() - getUsedSpace();
        }

        /** The longest file name the server takes, in bytes. */
        public int getMaxFileNameBytes() {
            // Returns exactly the same stored value as getMaxFileNameLength, with no conversion
            // applied.
            return getMaxFileNameLength();
        }

        public int getMaxFileNameLength() {
            return mMaxFileNameLength;
        }

        public void setMaxFileNameLength(int maxFileNameLength) {
            mMaxFileNameLength = maxFileNameLength;
        }

        public int getMaxBatchFileCopyNumber() {
            return mMaxBatchFileCopyNumber;
        }

        public void setMaxBatchFileCopyNumber(int maxBatchFileCopyNumber) {
            mMaxBatchFileCopyNumber = maxBatchFileCopyNumber;
        }

        public int getMaxBatchDirMoveNumber() {
            return mMaxBatchDirMoveNumber;
        }

        public int getMaxBatchDirRestoreNumber() {
            return mMaxBatchDirRestoreNumber;
        }

        public int getMaxBatchFileRestoreNumber() {
            return mMaxBatchFileRestoreNumber;
        }

        public int getMaxRecycleDirClear() {
            return mMaxRecycleDirClear;
        }

        public void setMaxRecycleDirClear(int maxRecycleDirClear) {
            mMaxRecycleDirClear = maxRecycleDirClear;
        }

        public int getMaxRecycleFileClear() {
            return mMaxRecycleFileClear;
        }

        public void setMaxRecycleFileClear(int maxRecycleFileClear) {
            mMaxRecycleFileClear = maxRecycleFileClear;
        }

        public int getMaxBatchFileMoveNumber() {
            return mMaxBatchFileMoveNumber;
        }

        public void setMaxDirNameLength(int maxDirNameLength) {
            mMaxDirNameLength = maxDirNameLength;
        }

        public void setMaxBatchFileQueryNumber(int maxBatchFileQueryNumber) {
            mMaxBatchFileQueryNumber = maxBatchFileQueryNumber;
        }

        public void setIndePwdOpen(boolean indePwdOpen) {
            mIsIndePwdOpen = indePwdOpen;
        }

        public void setNewUser(boolean isNewUser) {
            mIsNewUser = isNewUser;
        }

        public void setFavoritesUser(boolean favoritesUser) {
            mIsFavoritesUser = favoritesUser;
        }

        public void setWeixinVelneliaCollectionUser(boolean isWeixinVelneliaCollectionUser) {
            mIsWeixinVelneliaCollectionUser = isWeixinVelneliaCollectionUser;
        }

        public void setShowMigrateFavorites(boolean isShowMigrateFavorites) {
            mIsShowMigrateFavorites = isShowMigrateFavorites;
        }

        public void setVelneliaMoblieUser(boolean isVelneliaMoblieUser) {
            mIsVelneliaMoblieUser = isVelneliaMoblieUser;
        }

        public void setEnableIndeptPwdSetting(boolean enableIndeptPwdSetting) {
            mEnableIndeptPwdSetting = enableIndeptPwdSetting;
        }

        public void setLoginBack(boolean isLoginBack) {
            this.isLoginBack = isLoginBack;
        }

        public void setVelneliaQQdiskUser(boolean isVelneliaQQdiskUser) {
            mIsVelneliaQQdiskUser = isVelneliaQQdiskUser;
        }

        public void setUserCtime(long userCtime) {
            mUserCtime = userCtime;
        }

        public void setUserMtime(long userMtime) {
            mUserMtime = userMtime;
        }

        public void setQQdiskPwdOpen(boolean qqdiskPwdOpen) {
            mIsQQdiskPwdOpen = qqdiskPwdOpen;
        }

        public void setAndroidRecommendAppsUrl(String androidRecommendAppsUrl) {
            mAndroidRecommendAppsUrl = androidRecommendAppsUrl;
        }

        public void setAndroidFaqUrl(String androidFaqUrl) {
            mAndroidFaqUrl = androidFaqUrl;
        }

        public void setAndroidOfflineFaqUrl(String androidOfflineFaqUrl) {
            mAndroidOfflineFaqUrl = androidOfflineFaqUrl;
        }

        public void setAndroidAgreementUrl(String androidAgreementUrl) {
            mAndroidAgreementUrl = androidAgreementUrl;
        }

        public String getPwdForgetUrl() {
            return mPwdForgetUrl;
        }

        public void setPwdForgetUrl(String pwdForgetUrl) {
            mPwdForgetUrl = pwdForgetUrl;
        }

        public String getPwdForgetUrlHttps() {
            return mPwdForgetUrlHttps;
        }

        public void setPwdForgetUrlHttps(String pwdForgetUrlHttps) {
            mPwdForgetUrlHttps = pwdForgetUrlHttps;
        }

        public void setOldVip(boolean oldVip) {
            mOldVip = oldVip;
        }

        public void setOldSuperVip(boolean oldSuperVip) {
            mSuperOldVip = oldSuperVip;
        }

        public void setVip(boolean vip) {
            mVip = vip;
        }

        public boolean isVip() {
            return mVip;
        }

        public boolean isOldVip() {
            return mOldVip;
        }

        public boolean isOldSuperVip() {
            return mSuperOldVip;
        }

        public boolean isYellowVipSuper() {
            return mYellowVipSuper;
        }

        public int getVipLevel() {
            return mVipLevel;
        }

        public boolean isVipSuper() {
            return mVipSuper;
        }

        public void setVipSuper(boolean vipSuper) {
            mVipSuper = vipSuper;
        }

        public void setVipSuperBeginTime(long vipSuperBeginTime) {
            mVipSuperBeginTime = vipSuperBeginTime;
        }

        public void setVipSuperEndTime(long vipSuperEndTime) {
            mVipSuperEndTime = vipSuperEndTime;
        }

        public void setSearchTagFlag(boolean searchTagFlag) {
            mSearchTagFlag = searchTagFlag;
        }

        public void setVipBeginTime(long vipBeginTime) {
            mVipBeginTime = vipBeginTime;
        }

        public void setVipEndTime(long vipEndTime) {
            mVipEndTime = vipEndTime;
        }

        public long getVipEndTime() {
            return mVipEndTime;
        }

        public int getUserCleanInfoStatus() {
            return mUserCleanInfoStatus;
        }

        public void setUserCleanInfoStatus(int userCleanInfoStatus) {
            mUserCleanInfoStatus = userCleanInfoStatus;
        }

        public int getUserLeftCleaningDays() {
            return mUserLeftCleaningDays;
        }

        public void setUserLeftCleaningDays(int userLeftCleaningDays) {
            mUserLeftCleaningDays = userLeftCleaningDays;
        }

        public String getAndroidRecommendAppsUrl() {
            return mAndroidRecommendAppsUrl;
        }

        public String getAndroidFaqUrl() {
            return mAndroidFaqUrl;
        }

        public String getAndroidOfflineFaqUrl() {
            return mAndroidOfflineFaqUrl;
        }

        public String getAvatarHttpUrl() {
            return mAvatarHttpUrl;
        }

        public void setAvatarHttpUrl(String avatarUrl) {
            mAvatarHttpUrl = avatarUrl;
        }

        public String getAvatarHttpsUrl() {
            return mAvatarHttpsUrl;
        }

        public void setAvatarHttpsUrl(String avatarUrl) {
            mAvatarHttpsUrl = avatarUrl;
        }

        public String getNickName() {
            return mNickName;
        }

        public void setNickName(String nickName) {
            mNickName = nickName;
        }

        public void setHasReward(boolean hasReward) {
            this.mHasReward = hasReward;
        }

        @Override
        public String toString() {
            // Includes only the VIP state and its time range. Every other field is left out of the
            // text.
            return "UserInfo{" +
                    "mVip=" + mVip +
                    ", mOldVip=" + mOldVip +
                    ", mVipBeginTime=" + mVipBeginTime +
                    ", mVipEndTime=" + mVipEndTime +
                    '}';
        }
    }

    /**
     * A Gson target for an older save layout whose JSON keys are single letters. Fields are
     * matched to keys by name, and convert copies them into UserInfo in declaration order. Unlike
     * V1, this layout starts with an extra long, a, that is only logged.
     */
    public static class LegacyConfigV2 {
        public final int f0 = 100;
        /**
         * From b onward, each field feeds the same UserInfo setter that V1 feeds from the letter
         * one step earlier; for example, b here and a in V1 both go to setMaxDirLayerNumber.
         */
        public long a;
        public int b;
        public long c;
        public int d;
        public long e;
        public long f;
        public long g;
        public String h;
        public String i;
        public long j;
        public long k;
        public long l;
        public long m;
        public long n;
        public long o;
        public int p;
        public int q;
        public int r;
        public int s;
        public int t;
        public int u;
        public int v;
        public int w;
        public int x;
        public int y;
        public int z;
        public int A;
        public int B;
        public int C;
        public int D;
        public int E;
        public int F;
        public int G;
        public boolean H;
        public boolean I;
        public boolean J;
        public boolean K;
        public boolean L;
        public boolean M;
        public boolean N;
        public boolean O;
        public String P;
        public String Q;
        public String R;
        public String S;
        public String T;
        public boolean U;
        public boolean V;
        public boolean W;
        public boolean X;
        public int Y;
        public String Z;
        public boolean a0;
        public boolean b0;
        public boolean c0;
        public long d0;
        public long e0;
        public int g0;
        public int h0;
        public boolean i0;
        public long j0;
        public long k0;
        public boolean l0;
        public boolean m0;

        /**
         * Only delegates to convert; both names give the same result.
         */
        public static UserInfo parse(Gson gson, String jsonStr) {
            return convert(gson, jsonStr);
        }

        public static UserInfo convert(Gson gson, String jsonStr) {
            LegacyConfigV2 legacyUserInfo = null;
            // A null Gson or an empty string gives null without parsing. loadUserInfo then has no
            // other fallback after this class.
            if (gson == null || TextUtils.isEmpty(jsonStr)) {
                return null;
            }
            try {
                // Parse errors are logged and swallowed, so a failure shows up only as a null
                // return.
                legacyUserInfo = gson.fromJson(jsonStr, LegacyConfigV2.class);
            } catch (Throwable e) {
                LogUtils.logErrorThrowable(TAG, "compat2 getUserInfo error", e);
            }
            if (legacyUserInfo == null) {
                return null;
            }
            // The leading long a appears only in this log line and is not copied into the result.
            LogUtils.logInfo(TAG, "compat2 getUserInfo uin=" + legacyUserInfo.a + ", notifyDays=100");
            UserInfo userInfo = new UserInfo();
            // setMaxDirLayerNumber runs first, so its reset of the VIP display fields happens
            // before lines further down assign their legacy values.
            userInfo.setMaxDirLayerNumber(legacyUserInfo.b);
            userInfo.setMaxSingleFileSize(legacyUserInfo.c);
            userInfo.setMaxIndexNumberPerLevel(legacyUserInfo.d);
            userInfo.setUserCtime(legacyUserInfo.e);
            userInfo.setUserMtime(legacyUserInfo.f);
            userInfo.setUsedSpace(legacyUserInfo.g);
            userInfo.setRootDirKey(legacyUserInfo.h);
            userInfo.setMainDirKey(legacyUserInfo.i);
            userInfo.setTotalSpace(legacyUserInfo.j);
            userInfo.setDirTotal(legacyUserInfo.k);
            userInfo.setFileTotal(legacyUserInfo.l);
            userInfo.setServerTime(legacyUserInfo.m);
            userInfo.setChangeStInterval(legacyUserInfo.n);
            userInfo.setPluginSwitchFlag(legacyUserInfo.o);
            userInfo.setMaxBatchDirDeleteNumber(legacyUserInfo.p);
            userInfo.setMaxBatchFileDeleteNumber(legacyUserInfo.q);
            userInfo.setMaxBatchDirMoveNumber(legacyUserInfo.r);
            userInfo.setMaxBatchFileMoveNumber(legacyUserInfo.s);
            userInfo.setMaxBatchDirOuterLinkerNumber(legacyUserInfo.t);
            userInfo.setMaxBatchFileOuterLinkerNumber(legacyUserInfo.u);
            userInfo.setMaxBatchDirRestoreNumber(legacyUserInfo.v);
            userInfo.setMaxBatchFileRestoreNumber(legacyUserInfo.w);
            userInfo.setMaxBatchDirPackageDownloadNumber(legacyUserInfo.x);
            userInfo.setMaxBatchFilePackageDownloadNumber(legacyUserInfo.y);
            userInfo.setMaxBatchDirListNumber(legacyUserInfo.z);
            userInfo.setMaxBatchFileDownloadNumber(legacyUserInfo.A);
            userInfo.setMaxBatchFileCopyNumber(legacyUserInfo.B);
            userInfo.setMaxBatchFileCopyToOfflineNumber(legacyUserInfo.C);
            userInfo.setMaxBatchFileCopyToOtherBidNumber(legacyUserInfo.D);
            userInfo.setMaxFileNameLength(legacyUserInfo.E);
            userInfo.setMaxDirNameLength(legacyUserInfo.F);
            userInfo.setMaxBatchFileQueryNumber(legacyUserInfo.G);
            userInfo.setIndePwdOpen(legacyUserInfo.H);
            userInfo.setNewUser(legacyUserInfo.I);
            userInfo.setFavoritesUser(legacyUserInfo.J);
            userInfo.setWeixinVelneliaCollectionUser(legacyUserInfo.K);
            userInfo.setShowMigrateFavorites(legacyUserInfo.L);
            userInfo.setVelneliaMoblieUser(legacyUserInfo.M);
            userInfo.setVelneliaQQdiskUser(legacyUserInfo.N);
            userInfo.setQQdiskPwdOpen(legacyUserInfo.O);
            userInfo.setAndroidRecommendAppsUrl(legacyUserInfo.P);
            userInfo.setAndroidFaqUrl(legacyUserInfo.Q);
            userInfo.setAndroidOfflineFaqUrl(legacyUserInfo.R);
            userInfo.setAndroidAgreementUrl(legacyUserInfo.S);
            userInfo.setPwdForgetUrl(legacyUserInfo.T);
            // setVip comes before the direct assignments because those fields have no setters in
            // UserInfo.
            userInfo.setVip(legacyUserInfo.U);
            userInfo.mVipNF = legacyUserInfo.V;
            userInfo.mYellowVipSuper = legacyUserInfo.W;
            userInfo.mVipOverdue = legacyUserInfo.X;
            userInfo.mVipLevel = legacyUserInfo.Y;
            userInfo.mVipLevelIcon = legacyUserInfo.Z;
            userInfo.mSearchTagFlag = legacyUserInfo.a0;
            userInfo.setOldVip(legacyUserInfo.b0);
            userInfo.setOldSuperVip(legacyUserInfo.c0);
            userInfo.setVipBeginTime(legacyUserInfo.d0);
            userInfo.setVipEndTime(legacyUserInfo.e0);
            userInfo.setMaxRecycleDirClear(legacyUserInfo.g0);
            userInfo.setMaxRecycleFileClear(legacyUserInfo.h0);
            userInfo.setVipSuper(legacyUserInfo.i0);
            userInfo.setVipSuperBeginTime(legacyUserInfo.j0);
            userInfo.setVipSuperEndTime(legacyUserInfo.k0);
            userInfo.setEnableIndeptPwdSetting(legacyUserInfo.l0);
            userInfo.setHasReward(legacyUserInfo.m0);
            return userInfo;
        }
    }

    /**
     * The same conversion as LegacyConfigV2, but with no leading logged field, so the letters
     * start one step earlier: a goes to setMaxDirLayerNumber and T to setVip.
     */
    public static class LegacyConfigV1 {
        public final int e0 = 100;
        public int a;
        public long b;
        public int c;
        public long d;
        public long e;
        public long f;
        public String g;
        public String h;
        public long i;
        public long j;
        public long k;
        public long l;
        public long m;
        public long n;
        public int o;
        public int p;
        public int q;
        public int r;
        public int s;
        public int t;
        public int u;
        public int v;
        public int w;
        public int x;
        public int y;
        public int z;
        public int A;
        public int B;
        public int C;
        public int D;
        public int E;
        public int F;
        public boolean G;
        public boolean H;
        public boolean I;
        public boolean J;
        public boolean K;
        public boolean L;
        public boolean M;
        public boolean N;
        public String O;
        public String P;
        public String Q;
        public String R;
        public String S;
        public boolean T;
        public boolean U;
        public boolean V;
        public boolean W;
        public int X;
        public String Y;
        public boolean Z;
        public boolean a0;
        public boolean b0;
        public long c0;
        public long d0;
        public int f0;
        public int g0;
        public boolean h0;
        public long i0;
        public long j0;
        public boolean k0;
        public boolean l0;

        /**
         * Only delegates to convert; loadUserInfo calls this before LegacyConfigV2.parse.
         */
        public static UserInfo parse(Gson gson, String jsonStr) {
            return convert(gson, jsonStr);
        }

        public static UserInfo convert(Gson gson, String jsonStr) {
            LegacyConfigV1 userInfo = null;
            // A null Gson or an empty string returns null, which lets loadUserInfo move on to
            // LegacyConfigV2.
            if (gson == null || TextUtils.isEmpty(jsonStr)) {
                return null;
            }
            try {
                // Gson matches only keys that equal these field names. Keys it does not recognise
                // are skipped, and missing keys leave the Java defaults in place.
                userInfo = gson.fromJson(jsonStr, LegacyConfigV1.class);
            } catch (Throwable e) {
                LogUtils.logErrorThrowable(TAG, "compat1 getUserInfo error", e);
            }
            if (userInfo == null) {
                return null;
            }
            // The literal 100 in this message is fixed text and is not read from the parsed
            // object.
            LogUtils.logInfo(TAG, "compat1 getUserInfo notifyDays=" + 100);
            UserInfo userInfo2 = new UserInfo();
            // This setter runs first, so the VIP display fields assigned further down keep their
            // legacy values.
            userInfo2.setMaxDirLayerNumber(userInfo.a);
            userInfo2.setMaxSingleFileSize(userInfo.b);
            userInfo2.setMaxIndexNumberPerLevel(userInfo.c);
            userInfo2.setUserCtime(userInfo.d);
            userInfo2.setUserMtime(userInfo.e);
            userInfo2.setUsedSpace(userInfo.f);
            userInfo2.setRootDirKey(userInfo.g);
            userInfo2.setMainDirKey(userInfo.h);
            userInfo2.setTotalSpace(userInfo.i);
            userInfo2.setDirTotal(userInfo.j);
            userInfo2.setFileTotal(userInfo.k);
            userInfo2.setServerTime(userInfo.l);
            userInfo2.setChangeStInterval(userInfo.m);
            userInfo2.setPluginSwitchFlag(userInfo.n);
            userInfo2.setMaxBatchDirDeleteNumber(userInfo.o);
            userInfo2.setMaxBatchFileDeleteNumber(userInfo.p);
            userInfo2.setMaxBatchDirMoveNumber(userInfo.q);
            userInfo2.setMaxBatchFileMoveNumber(userInfo.r);
            userInfo2.setMaxBatchDirOuterLinkerNumber(userInfo.s);
            userInfo2.setMaxBatchFileOuterLinkerNumber(userInfo.t);
            userInfo2.setMaxBatchDirRestoreNumber(userInfo.u);
            userInfo2.setMaxBatchFileRestoreNumber(userInfo.v);
            userInfo2.setMaxBatchDirPackageDownloadNumber(userInfo.w);
            userInfo2.setMaxBatchFilePackageDownloadNumber(userInfo.x);
            userInfo2.setMaxBatchDirListNumber(userInfo.y);
            userInfo2.setMaxBatchFileDownloadNumber(userInfo.z);
            userInfo2.setMaxBatchFileCopyNumber(userInfo.A);
            userInfo2.setMaxBatchFileCopyToOfflineNumber(userInfo.B);
            userInfo2.setMaxBatchFileCopyToOtherBidNumber(userInfo.C);
            userInfo2.setMaxFileNameLength(userInfo.D);
            userInfo2.setMaxDirNameLength(userInfo.E);
            userInfo2.setMaxBatchFileQueryNumber(userInfo.F);
            userInfo2.setIndePwdOpen(userInfo.G);
            userInfo2.setNewUser(userInfo.H);
            userInfo2.setFavoritesUser(userInfo.I);
            userInfo2.setWeixinVelneliaCollectionUser(userInfo.J);
            userInfo2.setShowMigrateFavorites(userInfo.K);
            userInfo2.setVelneliaMoblieUser(userInfo.L);
            userInfo2.setVelneliaQQdiskUser(userInfo.M);
            userInfo2.setQQdiskPwdOpen(userInfo.N);
            userInfo2.setAndroidRecommendAppsUrl(userInfo.O);
            userInfo2.setAndroidFaqUrl(userInfo.P);
            userInfo2.setAndroidOfflineFaqUrl(userInfo.Q);
            userInfo2.setAndroidAgreementUrl(userInfo.R);
            userInfo2.setPwdForgetUrl(userInfo.S);
            userInfo2.setVip(userInfo.T);
            // These go straight into UserInfo's private fields, since it has no setters for them.
            userInfo2.mVipNF = userInfo.U;
            userInfo2.mYellowVipSuper = userInfo.V;
            userInfo2.mVipOverdue = userInfo.W;
            userInfo2.mVipLevel = userInfo.X;
            userInfo2.mVipLevelIcon = userInfo.Y;
            userInfo2.mSearchTagFlag = userInfo.Z;
            userInfo2.setOldVip(userInfo.a0);
            userInfo2.setOldSuperVip(userInfo.b0);
            userInfo2.setVipBeginTime(userInfo.c0);
            userInfo2.setVipEndTime(userInfo.d0);
            userInfo2.setMaxRecycleDirClear(userInfo.f0);
            userInfo2.setMaxRecycleFileClear(userInfo.g0);
            userInfo2.setVipSuper(userInfo.h0);
            userInfo2.setVipSuperBeginTime(userInfo.i0);
            userInfo2.setVipSuperEndTime(userInfo.j0);
            userInfo2.setEnableIndeptPwdSetting(userInfo.k0);
            userInfo2.setHasReward(userInfo.l0);
            return userInfo2;
        }
    }
}
