package com.qq.qcloud.helper;

import com.qq.qcloud.model.VideoItem;

/** Where a video is played from. */
public final class MediaSourceUtils {

    private MediaSourceUtils() {
    }

    /** The path of the video's offline copy on the phone; null when it has none. */
    public static String toMediaSource(VideoItem video) {
        return video == null ? null : video.item.getLocalPath();
    }
}
