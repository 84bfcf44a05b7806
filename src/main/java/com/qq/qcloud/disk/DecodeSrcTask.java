package com.qq.qcloud.disk;

import android.graphics.Bitmap;

import com.qq.qcloud.util.BitmapUtils;

import java.lang.ref.SoftReference;

/**
 * Decodes a downloaded original at screen size, off the main thread, and keeps it in the viewer's
 * cache by the file's key; then the viewer shows it (10004), or says it cannot (10007).
 */
class DecodeSrcTask implements Runnable {
    private final OnlinePreviewPictureActivity activity;
    private final String path;
    private final int width;
    private final int height;
    private final String key;

    DecodeSrcTask(OnlinePreviewPictureActivity activity, String path, int width, int height, String key) {
        this.activity = activity;
        this.path = path;
        this.width = width;
        this.height = height;
        this.key = key;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils.decodeFile(path, Math.max(width, height));
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }
        if (bitmap == null) {
            activity.handler.sendEmptyMessage(10007);
            return;
        }
        activity.bitmapCache.put(key, new SoftReference<Bitmap>(bitmap));
        activity.handler.obtainMessage(10004, key).sendToTarget();
    }
}
