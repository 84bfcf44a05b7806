package com.qq.qcloud.util;

/**
 * Root of the external storage, null while it is not mounted.
 */
public final class ExternalStorageUtil {

    private ExternalStorageUtil() {
    }

    public static boolean isAvailable() {
        return StorageUtil.isExternalStorageMounted();
    }

    public static String getRootPath() {
        return isAvailable() ? StorageUtil.getStoragePath() : null;
    }
}
