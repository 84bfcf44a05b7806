/*
 * Pooled BitmapFactory.Options that carry their own 16 KiB decode scratch buffer. obtain reuses a
 * pooled instance or builds a new one, and recycle resets it and returns it to the pool for the
 * next decode.
 */
package corona.graffito.bitmap;

import android.graphics.BitmapFactory;

import corona.graffito.memory.ObjectPool;
import corona.graffito.memory.ObjectPools;
import corona.graffito.util.Collects;

public class BitmapOptions extends BitmapFactory.Options {

    static final ObjectPool<BitmapOptions> POOL = ObjectPools.threadSafe(12);

    /**
     * 16 << 10 = 16384 bytes, handed to the decoder as inTempStorage and kept for the object's
     * whole life.
     */
    private byte[] temp = new byte[16 << 10];


    public static boolean isGIF(BitmapFactory.Options opts) {
        // Format checks are substring matches on the MIME type, such as "image/jpeg"; a null type
        // matches nothing.
        return opts.outMimeType != null && opts.outMimeType.contains("gif");
    }

    public static boolean isJPEG(BitmapFactory.Options opts) {
        return opts.outMimeType != null && (opts.outMimeType.contains("jpeg") || opts.outMimeType.contains("jpg"));
    }

    public static boolean isPNG(BitmapFactory.Options opts) {
        return opts.outMimeType != null && opts.outMimeType.contains("png");
    }

    public static boolean isWEBP(BitmapFactory.Options opts) {
        return opts.outMimeType != null && opts.outMimeType.contains("webp");
    }

    public static BitmapOptions obtain() {
        BitmapOptions opts = POOL.acquire();
        if (opts != null) {
            opts.clear();
        } else {
            opts = new BitmapOptions();
        }
        return opts;
    }

    private BitmapOptions() {
        inTempStorage = temp;
        inDither = false;
        inScaled = false;
        inSampleSize = 1;
        inPreferredConfig = null;
        inPurgeable = false;
        inJustDecodeBounds = false;
        inDensity = 0;
        inTargetDensity = 0;
        inBitmap = null;
        // Decoded bitmaps are mutable by default, which lets engines pool them on release.
        inMutable = true;
        outWidth = 0;
        outHeight = 0;
        outMimeType = null;
    }

    public void clear() {
        // Zeroes and re-attaches the scratch buffer; outWidth and outHeight become -1, so a bounds
        // pass that finds nothing leaves sizes below 1.
        inTempStorage = Collects.fill((byte) 0, temp);
        inDither = false;
        inScaled = false;
        inSampleSize = 1;
        inPreferredConfig = null;
        inPurgeable = false;
        inJustDecodeBounds = false;
        inDensity = 0;
        inTargetDensity = 0;
        inBitmap = null;
        inMutable = true;
        outWidth = -1;
        outHeight = -1;
        outMimeType = null;
    }

    /**
     * After this call obtain may hand the instance to another caller, so it must not be used
     * again.
     */
    public void recycle() {
        clear();
        POOL.recycle(this);
    }

}
