package com.qq.qcloud.utils;

import com.qq.qcloud.VelneliaApplication;

/**
 * The current account's id and the folders kept per account (paths end with a separator).
 */
public class AccountUtils {

    /**
     * The login key of the current account, which account-keyed settings are stored under.
     */
    public static String getAccountId() {
        return VelneliaApplication.getInstance().getLoginKey();
    }

    /**
     * The name of a user's folders: the uin as text.
     */
    public static String getUid(long uin) {
        return String.valueOf(uin);
    }

    /** The name a user's download jobs keep their files under: the same as the user's folders. */
    public static String getSeed(long uin) {
        return getUid(uin);
    }

    public static String getAvatarDir() {
        return StorageUtils.getProfileDir();
    }

    public static String getCacheDir(long uin) {
        return StorageUtils.getDiskFileCacheDir(getUid(uin));
    }

    public static String getUserCacheDir(long uin) {
        return getCacheDir(uin);
    }

    /**
     * The local name of a file opened from a share: the share key before the file name, so files
     * of one name from two shares don't clash.
     */
    public static String getCacheFileName(String shareKey, String name) {
        return shareKey + "_" + name;
    }

    /** The folder downloads are saved to, for the user of this app. */
    public static String getStoragePath(android.os.UserHandle user) {
        return FileUtils2.getDownloadDir();
    }
}
