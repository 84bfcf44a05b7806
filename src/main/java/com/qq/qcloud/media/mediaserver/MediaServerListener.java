package com.qq.qcloud.media.mediaserver;

/** Hears the media server about one remote video. */
public interface MediaServerListener {

    /** The remote video cannot be served. */
    void onServerError(String path);
}
