package com.qq.qcloud.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.qq.qcloud.VelneliaApplication;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Decodes the images of one account off the UI thread and hands them out on the UI thread, each
 * load named by a key (the file's id); a load cancelled before it ends is not handed out.
 */
public class ImageLoader2 {

    /** Gets the decoded image of a load. */
    public interface Callback {
        void onImageLoaded(String key, Bitmap bitmap);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());

    /**
     * The screens load files already on the device (loadLocal), so the account, the cache folder
     * and the fetcher of images not on the device are not kept.
     */
    public ImageLoader2(long uin, File cacheDir, com.qq.qcloud.adapter.ImageLoader2.Fetcher fetcher) {
    }

    /** Decodes the image file at path, a file already on the device. */
    public void loadLocal(final String key, final String path, final Callback callback,
            final ImageLoadListener listener) {
        cancelled.remove(key);
        if (listener != null) {
            listener.onLoadStarted(key);
        }
        VelneliaApplication.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled.remove(key)) {
                            return;
                        }
                        if (bitmap == null) {
                            if (listener != null) {
                                listener.onLoadFailed(key);
                            }
                        } else if (callback != null) {
                            callback.onImageLoaded(key, bitmap);
                        }
                    }
                });
            }
        });
    }

    /** The load of this key, if one runs, is dropped. */
    public void cancel(String key) {
        cancelled.add(key);
    }
}
