/*
 * Puts the video preview bitmap, once the image loader delivers it, into the player screen's
 * default image view.
 */
package com.qq.qcloud.activity.detail;

import android.graphics.Bitmap;

import com.qq.qcloud.core.ImageLoader2;

/** The video's preview becomes the player screen's default image. */
final class VideoThumbCallback implements ImageLoader2.Callback {
    private final ViewVideoPlayActivity activity;

    VideoThumbCallback(ViewVideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageLoaded(String key, Bitmap bitmap) {
        // The load can complete after the screen starts finishing; the bitmap is then dropped.
        if (!activity.isFinishing()) {
            activity.defaultImage.setImageBitmap(bitmap);
        }
    }
}
