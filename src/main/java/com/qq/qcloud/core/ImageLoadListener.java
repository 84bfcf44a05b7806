package com.qq.qcloud.core;

/** Hears how a load of the ImageLoader2 goes, on the UI thread. */
public interface ImageLoadListener {
    void onLoadStarted(String key);

    /** The image could not be read; the callback hears nothing. */
    void onLoadFailed(String key);
}
