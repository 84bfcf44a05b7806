package com.qq.qcloud.media;

/**
 * Told of each local media item a MediaStore query finds, in the query's order.
 */
public interface MediaQueryCallback {
    void onItemFound(MediaItem item);
}
