package com.qq.qcloud.api;

/**
 * A video of the device's media store, with its length in milliseconds.
 */
public class VideoItem extends MediaItem {
    public final long duration;

    public VideoItem(int id, String path, long addTime, long size, long duration) {
        super(id, path, addTime, size, 2);
        this.duration = duration;
    }
}
