/*
 * Decodes a picture file at a power-of-two reduced size: the first pass reads only the bounds, and
 * the second decodes with the chosen sample size.
 */
package com.qq.qcloud.ps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a picture file small enough for a thumbnail (or for the screen, when full).
 */
final class ThumbnailDecoder {

    private static final int THUMBNAIL_SIZE = 160;
    private static final int FULL_SIZE = 1280;

    private ThumbnailDecoder() {
    }

    static Bitmap decode(String path, boolean full) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int target = full ? FULL_SIZE : THUMBNAIL_SIZE;
        int sample = 1;
        // The sample doubles while halving again still leaves the short side at least the target:
        // 4000x3000 with target 160 ends at 16, which gives a short side of 187.
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= target) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
