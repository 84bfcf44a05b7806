package com.qq.qcloud.util;

import java.io.File;

/**
 * Sizes of local files; a missing file has size 0.
 */
public final class FileUtil {

    private FileUtil() {
    }

    public static long getFileSize(String path) {
        if (path == null) {
            return 0L;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0L;
    }

    public static long getSize(String path) {
        return getFileSize(path);
    }
}
