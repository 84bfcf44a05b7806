package com.qq.qcloud.disk.cache;

/**
 * Where the thumbnails of the disk's files are cached: folders under the app's ".cache" folder,
 * one per size, each holding a folder per account.
 */
public final class LocalFileCache {

    /** The large thumbnails (previews); offline data, cleared with the offline files. */
    public static final String LARGE_THUMBNAIL_DIR = "/.large_thumbnail";

    /** The small thumbnails of the lists; cleared with the cache. */
    public static final String SMALL_THUMBNAIL_DIR = "/.small_thumbnail";

    private LocalFileCache() {
    }
}
