package com.qq.qcloud.ps;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import org.slf4j.LoggerFactory;

/**
 * Decodes the photos of the viewer from their files, sampled down so that they fit the screen or,
 * for the full picture, the largest bitmap a view can draw.
 */
public final class BitmapDecoder {

    /** The longest side a bitmap can be drawn with. */
    private static final int MAX_SIDE = 2048;

    private BitmapDecoder() {
    }

    /** The picture of the file, or null when there is none or no memory for it. */
    public static Bitmap decodeFile(String path, boolean fitScreen) {
        if (path == null || !new java.io.File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int maxSide = MAX_SIDE;
        if (fitScreen) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            maxSide = Math.max(1, Math.max(metrics.widthPixels, metrics.heightPixels));
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError oom) {
            LoggerFactory.getLogger("BitmapDecoder").warn("no memory to decode " + path, oom);
            return null;
        }
    }
}
