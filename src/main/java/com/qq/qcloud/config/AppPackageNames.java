package com.qq.qcloud.config;

/**
 * Package names of other apps that the older screens recommend for opening files.
 */
public final class AppPackageNames {

    /** The music player recommended for audio files. */
    public static final String QQ_MUSIC_PACKAGE = "com.tencent.qqmusic";

    /** The media player recommended for video files. */
    public static final String QQ_MEDIA_PLAYER_PACKAGE = "com.tencent.research.drop";

    private AppPackageNames() {
    }
}
