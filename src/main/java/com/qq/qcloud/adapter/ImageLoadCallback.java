package com.qq.qcloud.adapter;

import android.graphics.Bitmap;

/**
 * Told on the UI thread how a request of {@link ImageLoader2} ended; id is the one the request
 * was made with.
 */
public interface ImageLoadCallback {

    void onImageLoaded(long id, Bitmap bitmap);

    void onImageLoadFailed(long id);
}
