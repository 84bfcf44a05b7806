package com.qq.qcloud.utils;

/**
 * Another name for SizeFormatter's byte sizes.
 */
public class FileSizeFormatter extends SizeFormatter {

    public static String format(long size) {
        return formatBytes(size);
    }

    public static String formatSize(long size) {
        return formatBytes(size);
    }
}
