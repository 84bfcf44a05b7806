package com.qq.qcloud.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Another name for FileUtils2, with the file forms the share and save screens use.
 */
public class FileUtils extends FileUtils2 {

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static String getName(String path) {
        return getFileName(path);
    }

    /**
     * The icon key of a file name.
     */
    public static String getTypeKey(String name) {
        return getThumbnailTypeByExtension(getExtension(name));
    }

    public static boolean copy(File src, File dest) {
        try {
            return copyToFile(new FileInputStream(src), dest);
        } catch (IOException e) {
            LogUtils.logWarnError("FileUtils", e);
            return false;
        }
    }

    /**
     * The next name in the row "a.txt", "a(1).txt", "a(2).txt".
     */
    public static String nextAvailableName(String name) {
        String ext = getExtension(name);
        String base = getNameWithoutExtension(name);
        String next = AssertUtil.nextName(base);
        return ext.isEmpty() ? next : next + "." + ext;
    }

    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
