package com.qq.qcloud.config;

/**
 * Package names of other apps that the older screens recommend for opening files.
 */
public final class AppPackageNames {

    /** The music player recommended for audio files. */
    public static final String QQ_MUSIC_PACKAGE = "com.tencent.qqmusic";

    /** The media player recommended for video files. */
    public static final String QQ_MEDIA_PLAYER_PACKAGE = "com.tencent.research.drop";

    /** Most photos or videos the picker lets the user choose for the sync disk and Wi-Fi transfer. */
    public static final int SYNC_DISK_MAX_COUNT = 500;
    public static final int WT_MAX_COUNT = 500;
    /** Older PC clients of Wi-Fi transfer take fewer files at once. */
    public static final int WT_OLD_PC_MAX_COUNT = 100;
    /** Most bytes, in GB, one Wi-Fi transfer may carry. */
    public static final int WT_MAX_SIZE_GB = 2;

    private AppPackageNames() {
    }
}
