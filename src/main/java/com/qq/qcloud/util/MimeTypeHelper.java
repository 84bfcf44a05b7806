package com.qq.qcloud.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Sorts file extensions (with or without the dot, or whole file names) into pictures, videos and
 * music.
 */
public final class MimeTypeHelper {

    private static final Set<String> IMAGES = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif", "tif", "tiff"));
    private static final Set<String> VIDEOS = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "3gpp", "avi", "mkv", "mov", "wmv", "flv", "rm", "rmvb", "mpg", "mpeg", "m4v", "ts", "webm"));
    private static final Set<String> MUSIC = new HashSet<>(Arrays.asList(
            "mp3", "wav", "wma", "aac", "amr", "ogg", "m4a", "flac", "ape", "mid", "midi"));

    private static final MimeTypeHelper INSTANCE = new MimeTypeHelper();

    private MimeTypeHelper() {
    }

    public static MimeTypeHelper getInstance() {
        return INSTANCE;
    }

    /** The tables are built with the class; nothing is left to load. */
    public static void init() {
    }

    /** "JPG", ".jpg" and "a.jpg" all give "jpg"; null gives "". */
    private static String ext(String nameOrExt) {
        if (nameOrExt == null) {
            return "";
        }
        int dot = nameOrExt.lastIndexOf('.');
        return (dot >= 0 ? nameOrExt.substring(dot + 1) : nameOrExt).toLowerCase(Locale.US);
    }

    public static boolean isImage(String ext) {
        return IMAGES.contains(ext(ext));
    }

    public static boolean isPicture(String ext) {
        return isImage(ext);
    }

    public static boolean isImageSuffix(String suffix) {
        return isImage(suffix);
    }

    public static boolean isImageType(String ext) {
        return isImage(ext);
    }

    public static boolean isVideo(String ext) {
        return VIDEOS.contains(ext(ext));
    }

    public static boolean isMusic(String ext) {
        return MUSIC.contains(ext(ext));
    }

    public static boolean isAudio(String ext) {
        return isMusic(ext);
    }
}
