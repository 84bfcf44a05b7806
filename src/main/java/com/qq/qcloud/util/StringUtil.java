package com.qq.qcloud.util;

import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.SizeFormatter;

/**
 * File name and size text of the older screens.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static String getFileExtension(String fileName) {
        return FileUtils2.getExtension(fileName);
    }

    public static String formatSize(long size) {
        return SizeFormatter.formatSize(size);
    }

    public static String formatFileSize(long size) {
        return SizeFormatter.formatSize(size);
    }
}
