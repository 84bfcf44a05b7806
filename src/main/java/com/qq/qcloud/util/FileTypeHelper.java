package com.qq.qcloud.util;

/**
 * Picture check by extension, the same as {@link MimeTypeHelper}'s.
 */
public final class FileTypeHelper {

    private static final FileTypeHelper INSTANCE = new FileTypeHelper();

    private FileTypeHelper() {
    }

    public static FileTypeHelper getInstance() {
        return INSTANCE;
    }

    public static boolean isPicture(String ext) {
        return MimeTypeHelper.isPicture(ext);
    }
}
