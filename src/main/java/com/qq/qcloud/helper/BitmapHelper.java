/*
 * Chooses a BitmapFactory sample size from an image's decoded bounds and decodes a file at that
 * size. readBitmapWithSampleSize first reads only the bounds. It then gets a size from
 * computePowerOfTwoSampleSize, which rounds the raw value from computeSampleSizeRaw, and decodes
 * the pixels with it.
 */
package com.qq.qcloud.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.bitmap.BitmapUtils;

import java.io.FileNotFoundException;

public class BitmapHelper {
    /**
     * Computes the raw sample size from the decoded bounds, a minimum side length
     * and a maximum pixel count; -1 means the value is not constrained.
     *
     * @param options      Contains outWidth and outHeight of the original (unscaled) image
     */
    public static int computeSampleSizeRaw(final BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        double initialWidth = options.outWidth;
        double initialHeight = options.outHeight;

        // Compute maximum sample size.
        int maxSampleSize;

        // reqHeight acts as the maximum pixel count: the result is the sample size that keeps
        // width*height/size² at or under it. Example: 4000x3000 with 1,000,000 gives
        // ceil(sqrt(12)) = 4.
        if (reqHeight == -1)
            maxSampleSize = 1;
        else {
            maxSampleSize = (int) Math.ceil(Math.sqrt(initialWidth * initialHeight / reqHeight));
        }

        int minSampleSize;
        // reqWidth acts as the minimum side: the result is the largest size that keeps both sides
        // at least that long. Example: 4000x3000 with 500 gives min(8, 6) = 6.
        if (reqWidth == -1) {
            minSampleSize = 128;
        } else {
            minSampleSize = (int) Math.min(Math.floor(initialWidth / reqWidth),
                    Math.floor(initialHeight / reqWidth));
        }

        int sampleSize;
        // With only the pixel limit set, both this branch and the reqWidth == -1 branch return
        // maxSampleSize. With neither limit set the result is 1.
        if (minSampleSize < maxSampleSize) {
            sampleSize = maxSampleSize;
        } else if (reqHeight == -1 &&
                reqWidth == -1) {
            sampleSize = 1;
        } else if (reqWidth == -1) {
            sampleSize = maxSampleSize;
        } else {
            sampleSize = minSampleSize;
        }
        return sampleSize;
    }

    public static int computePowerOfTwoSampleSize(final BitmapFactory.Options options,
                                                   final int minWidth, final int maxNumOfPixels) {
        int initialSize = computeSampleSizeRaw(options, minWidth, maxNumOfPixels);

        int roundedSize;
        // Up to 8 the size is rounded up to a power of two (3 becomes 4, 5 becomes 8); above 8 it
        // is rounded up to a multiple of 8 (10 becomes 16).
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }


    public static Bitmap readBitmapWithSampleSize(String path, int maxPixels) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the bounds, filling outWidth and outHeight for the sample
        // size computation.
        options.inJustDecodeBounds = true;
        BitmapUtils.decodeStreamSilently(path, options);

        options.inSampleSize = computePowerOfTwoSampleSize(options,
                -1, maxPixels);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils.decodeStreamSilently(path, options);
        } catch (OutOfMemoryError e) {
            System.gc();
            LogUtils.logError("BitmapHelper", "readBitmapWithSampSize OutOfMemoryError");
        }
        return bitmap;
    }
}
