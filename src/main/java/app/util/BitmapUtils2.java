/*
 * Loads an image file as a Bitmap no larger than needed, then scales and rotates it.
 * createNormalizedBitmap first reads the EXIF orientation. It then decodes in two passes: one for
 * bounds only, and one that decodes with a sample size derived from the bounds. The result is then
 * scaled to fit inside, or to cover, the target size, and turned upright. Each step recycles the
 * bitmap it replaces, so callers get one live bitmap. Decode failures yield null instead of
 * throwing.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;

import app.collect.CursorUtils;

public final class BitmapUtils2 {

    public static Bitmap createBitmap(String path, int width, int height,
            boolean fit) {
        return createNormalizedBitmap(path, width, height, fit, true);
    }

    public static Bitmap createNormalizedBitmap(String path, int width,
            int height, boolean fit, boolean needNormalize) {
        // Stays 0 when normalizing is off, EXIF can't be read, or the tag holds any value other
        // than the three rotations, such as a mirror flip.
        int orientation = 0;

        if (needNormalize) {
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(path);
            } catch (Throwable th) {
                Logger2.error("BitmapUtils",
                        "createNormalizeBitmap get exif failed", th);
            }

            if (exif != null) {
                int t = exif.getAttributeInt(
                        android.media.ExifInterface.TAG_ORIENTATION, 0);

                switch (t) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                }
            }
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, nothing is allocated; only outWidth and outHeight are
        // filled in.
        decodeStreamSilently(path, options);
        // A failed bounds decode leaves a negative height, so the file is treated as unreadable.
        if (options.outHeight < 0)
            return null;

        // For a 4000x3000 image and a 1000x800 target, the calculated size is 4 and the sample
        // passed is 3. That keeps the decode larger than the target, and scaleBitmap then brings
        // it down. The max with 1 keeps the value valid when the calculated size is 1.
        options.inSampleSize = Math.max(1, BitmapUtils2.calculateInSampleSize(
                options, width, height) - 1);

        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap decodeTmp = decodeStreamSilently(path, options);

        if (null == decodeTmp)
            return null;

        // scaleBitmap may return its input unchanged, so decodeTmp is recycled only when a new
        // bitmap came back.
        Bitmap dst = scaleBitmap(decodeTmp, width, height, fit);
        if (null != dst) {
            if (decodeTmp != dst)
                decodeTmp.recycle();
            return rotateBitmap(dst, orientation);
        } else {
            return rotateBitmap(decodeTmp, orientation);
        }

    }

    /**
     * Returns null when the file is missing or decoding runs out of memory, and also on a
     * bounds-only decode. The stream is closed in every case.
     */
    public static Bitmap decodeStreamSilently(String path, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        BufferedInputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(
                new java.io.FileInputStream(path));
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (FileNotFoundException e) {
            Logger2.error("BitmapUtils", "decodeStreamSilently error", e);
        } catch (OutOfMemoryError e) {
            Logger2.error("BitmapUtils", "decodeStreamSilently error", e);
        } finally {
            CursorUtils.closeQuietly(inputStream);
        }

        return bitmap;
    }

    public static Bitmap rotateBitmap(Bitmap dst, int rotate) {

        if (null != dst && 0 != rotate) {

            int w = dst.getWidth();
            int h = dst.getHeight();
            Matrix matrix = new Matrix();
            // Rotates about the centre. createBitmap sizes the output to the rotated bounds, so 90
            // and 270 swap width and height.
            matrix.postRotate(rotate, w / 2, h / 2);
            Bitmap rotatedImage = Bitmap.createBitmap(dst, 0, 0, w, h,
                    matrix, true);
            // The input is recycled here, so callers must not use the bitmap they passed in once
            // this returns.
            if (rotatedImage != dst) {
                dst.recycle();
            }
            return rotatedImage;
        }
        return dst;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
            int dstWidth, int dstHeight) {
        final int imageHeight = options.outHeight;
        final int imageWidth = options.outWidth;

        // Only the larger target side counts. For a 4000x3000 image and a 1000x800 target, maxSize
        // is 1000 and the ratios are 4.0 and 3.0, so the result is ceil(4.0) = 4. An image no
        // bigger than maxSize on either side gives 1.
        int maxSize = Math.max(dstHeight, dstWidth);

        float inSampleSize = 1;
        if (imageHeight > maxSize || imageWidth > maxSize) {
            inSampleSize = (float) Math.max(
                    Math.ceil(Math.max((float) imageWidth / maxSize,
                            (float) imageHeight / maxSize)), 1f);
        }

        return (int) inSampleSize;
    }

    public static Bitmap scaleBitmap(Bitmap src, int maxWidth, int maxHeitht,
            boolean fitWid) {

        if (src == null) {
            return null;
        }

        Bitmap scaledBitmap = null;
        if (fitWid) {
            scaledBitmap = scaleBitmapToFit(src, maxWidth, maxHeitht);
        } else {
            // Fill mode takes the larger scale, so the result covers both target sides and may
            // exceed one of them. A 400x200 bitmap and a 100x100 target give a scale of 0.5,
            // producing 200x100.
            float scaleW = maxWidth / (float) src.getWidth();
            float scaleH = maxHeitht / (float) src.getHeight();
            float scale = Math.max(scaleW, scaleH);

            int scaledW = Math.round(src.getWidth() * scale);
            int scaledH = Math.round(src.getHeight() * scale);

            scaledBitmap = Bitmap.createScaledBitmap(src, scaledW, scaledH,
                    true);
        }

        return scaledBitmap;
    }

    public static Bitmap scaleBitmapToFit(Bitmap src, int maxWidth,
            int maxHeitht) {

        // Starting at 1 means fit mode only shrinks, never enlarges. A 400x200 bitmap into 100x100
        // gives min(0.25, 0.5) = 0.25, producing 100x50. Sizes are truncated, not rounded.
        float scale = 1;
        float scaleW = maxWidth / (float) src.getWidth();
        float scaleH = maxHeitht / (float) src.getHeight();
        scale = Math.min(scale, Math.min(scaleW, scaleH));

        int scaledW = (int) (src.getWidth() * scale);
        int scaledH = (int) (src.getHeight() * scale);

        return Bitmap.createScaledBitmap(src, scaledW, scaledH, false);
    }
}
