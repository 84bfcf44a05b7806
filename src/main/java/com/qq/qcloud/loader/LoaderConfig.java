package com.qq.qcloud.loader;

/** The settings DataLoaders are built with. */
public final class LoaderConfig {
    /** A category list loads again from the start at most every two minutes. */
    public static final long DEFAULT_FORCE_REFRESH_INTERVAL = 2 * 60 * 1000L;
    /** A list that loads again from the start on every load. */
    public static final long INITIAL_KEY = 0L;

    /** Folder lists: in the order the meta data sorts them, sorted by time (the grid), files only, notes. */
    public static final int DEFAULT = 0;
    public static final int SORTED = 1;
    public static final int FILE_LIST = 2;
    public static final int NOTE_LIST = 3;
    /** The entries of one folder inside an archive file. */
    public static final int ARCHIVE_FILE_LIST = 4;

    private LoaderConfig() {
    }
}
