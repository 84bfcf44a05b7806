package com.qq.qcloud.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * State and free space of the external storage, as the older screens ask for them.
 */
public final class StorageUtil {

    /** Below this many free bytes the storage counts as low. */
    private static final long LOW_STORAGE_BYTES = 10L * 1024 * 1024;

    private StorageUtil() {
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageAvailable() {
        return isExternalStorageMounted();
    }

    public static boolean isSdcardAvailable() {
        return isExternalStorageMounted();
    }

    public static boolean isMediaMounted() {
        return isExternalStorageMounted();
    }

    public static boolean isMediaAvailable() {
        return isExternalStorageMounted();
    }

    public static boolean isStorageMounted() {
        return isExternalStorageMounted();
    }

    public static boolean isStorageAvailable() {
        return isExternalStorageMounted();
    }

    public static boolean isStorageExist() {
        return isExternalStorageMounted() && Environment.getExternalStorageDirectory().exists();
    }

    public static boolean isStorageLow() {
        return getAvailableSize() < LOW_STORAGE_BYTES;
    }

    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getExternalSdcardPath() {
        return getStoragePath();
    }

    public static String getDefaultStoragePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir.getAbsolutePath() : context.getFilesDir().getAbsolutePath();
    }

    /** The root of every external volume the app can write to, the primary one first. */
    public static String[] getStoragePaths(Context context) {
        List<String> paths = new ArrayList<>();
        paths.add(getStoragePath());
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                int android = path.indexOf("/Android/");
                String root = android > 0 ? path.substring(0, android) : path;
                if (!paths.contains(root)) {
                    paths.add(root);
                }
            }
        }
        return paths.toArray(new String[0]);
    }

    public static long getAvailableSize(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return -1L;
        }
    }

    public static long getAvailableSize() {
        return isExternalStorageMounted() ? getAvailableSize(getStoragePath()) : 0L;
    }

    public static long getFreeSpace() {
        return getAvailableSize();
    }
}
