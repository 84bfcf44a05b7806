package com.qq.qcloud.media.mediaserver;

/** Hears how much of the playing video is buffered. */
public interface BufferingUpdateListener {
    void onBufferingUpdate(int percent);
}
