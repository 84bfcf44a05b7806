package com.qq.qcloud.qboss.image;

import com.qq.qcloud.activity.splash.task.chain.base.StepCallback;
import com.qq.qcloud.image.ImageBox;

import java.io.File;

import corona.graffito.image.Image;
import corona.graffito.load.LoadObserver;
import corona.graffito.source.DataFrom;
import corona.graffito.source.DataUnit;

/**
 * Loads a splash picture from a local file into an image box, showing a placeholder until it is
 * there, and tells the step callback whether the load worked.
 */
public final class SplashImageLoader {

    private SplashImageLoader() {
    }

    /**
     * @param maxSize the largest edge to decode in pixels, or 0 for the file's own size
     */
    public static void load(ImageBox imageView, int placeholderRes, File file, int maxSize,
            final StepCallback callback) {
        imageView.setPlaceholderRes(placeholderRes);
        if (maxSize > 0) {
            imageView.setAtMost(maxSize);
        }
        imageView.setObserver(new LoadObserver() {
            @Override
            public void onLoadStarted(long loadId, Object key) {
            }

            @Override
            public void onLoadProgress(long loadId, Object key, Object from, float fraction, float total, DataUnit unit) {
            }

            @Override
            public void onLoadCompleted(long loadId, Object key, Image<?> image, DataFrom from) {
                callback.onResult(true);
            }

            @Override
            public void onLoadCancelled(long loadId, Object key) {
                callback.onResult(false);
            }

            @Override
            public void onLoadFailed(long loadId, Object key, Throwable ex) {
                callback.onResult(false);
            }
        });
        imageView.setImageFile(file);
    }
}
