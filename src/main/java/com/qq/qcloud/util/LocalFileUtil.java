package com.qq.qcloud.util;

/**
 * Size of a local file, as {@link FileUtil} gives it.
 */
public final class LocalFileUtil {

    private LocalFileUtil() {
    }

    public static long getFileSize(String path) {
        return FileUtil.getFileSize(path);
    }
}
