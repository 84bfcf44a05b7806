package corona.graffito.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import corona.graffito.memory.Weigher;

/**
 * Bitmap helpers.
 */
public final class Bitmaps {

    /**
     * Weighs bitmaps by their byte size.
     */
    public static final Weigher<Bitmap> WEIGHER = new Weigher<Bitmap>() {
        @Override
        public int sizeOf(Bitmap bitmap) {
            return Bitmaps.sizeOf(bitmap);
        }
    };

    private Bitmaps() {
    }

    /**
     * @return Bytes the bitmap takes, 0 for null or a recycled bitmap
     */
    public static int sizeOf(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        return bitmap.getAllocationByteCount();
    }

    /**
     * Copy a region of the source bitmap into the destination bitmap, at its top left.
     */
    public static void subBitmap(Bitmap src, Bitmap dst, int left, int top, int width, int height) {
        Canvas canvas = new Canvas(dst);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(src, new Rect(left, top, left + width, top + height),
                new Rect(0, 0, width, height), paint);
        canvas.setBitmap(null);
    }
}
