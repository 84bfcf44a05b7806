package com.qq.qcloud.disk.cache;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.api.LocalFile;

import java.io.File;

/**
 * Where the thumbnails of the disk's files are cached: folders under the app's ".cache" folder,
 * one per size, each holding a folder per account.
 */
public final class LocalFileCache {

    /** The large thumbnails (previews); offline data, cleared with the offline files. */
    public static final String LARGE_THUMBNAIL_DIR = "/.large_thumbnail";

    /** The small thumbnails of the lists; cleared with the cache. */
    public static final String SMALL_THUMBNAIL_DIR = "/.small_thumbnail";

    /** The cache the disk browser looks in for a file's local copy: the large thumbnails. */
    public static final String DEFAULT = LARGE_THUMBNAIL_DIR;

    private final AppContext appContext;
    private final String dir;

    private LocalFileCache(AppContext appContext, String dir) {
        this.appContext = appContext;
        this.dir = dir;
    }

    /** The cache of the given folder (one of the constants above). */
    public static LocalFileCache getInstance(AppContext appContext, String dir) {
        return new LocalFileCache(appContext, dir);
    }

    /** The local copy of fileName of the disk folder parentPath in this cache, or null when there is none. */
    public String getCachedPath(String parentPath, String fileName) {
        LocalFile localFile = LocalFile.getInstance(appContext);
        String root = SMALL_THUMBNAIL_DIR.equals(dir) ? localFile.getSmallThumbnailCacheRootDir()
                : localFile.getLargeThumbnailCacheRootDir();
        File file = new File((root + (parentPath != null ? parentPath : "") + "/").replace("//", "/"), fileName);
        return file.isFile() ? file.getAbsolutePath() : null;
    }
}
