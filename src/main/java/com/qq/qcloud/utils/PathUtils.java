package com.qq.qcloud.utils;

/**
 * Names, keys and folders of the cloud disk; the key and name checks are AssertUtil's.
 */
public class PathUtils extends AssertUtil {

    public static byte[] keyToBytes(String key) {
        return toBytes(key);
    }

    public static String bytesToKey(byte[] bytes) {
        return bytesToString(bytes);
    }

    /**
     * A missing dir key is sent as the empty key.
     */
    public static String normalizeDirKey(String dirKey) {
        return dirKey == null ? "" : dirKey;
    }

    public static String encodeBytes(byte[] bytes) {
        return toHexString(bytes);
    }

    /**
     * A group or album name follows the same rules as a file name.
     */
    public static boolean isValidName(String name) {
        return isValidFileName(name);
    }

    public static String suggestNewName(String name) {
        return nextName(name);
    }

    public static String getSplashDir() {
        return StorageUtils.getSplashCacheDir();
    }

    public static String getUserCacheDir(long uin) {
        return StorageUtils.getDiskFileCacheDir(String.valueOf(uin));
    }
}
