package com.qq.qcloud.helper;

/**
 * File type tests by extension for the open-in screens, answered by FileIconHelper's category
 * table.
 */
public class FileIconUtils {
    /** Makes sure the type table is loaded before the tests below. */
    public static void init() {
        FileIconHelper.getInstance();
    }

    public static boolean isImage(String extension) {
        return FileIconHelper.getInstance().isPhoto(extension);
    }

    public static boolean isVideo(String extension) {
        return FileIconHelper.getInstance().isVideo(extension);
    }
}
