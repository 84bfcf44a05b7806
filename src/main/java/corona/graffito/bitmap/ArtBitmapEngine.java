/*
 * Decodes and creates bitmaps while reusing memory: mutable bitmaps handed back through release go
 * into an LRU pool weighed by Bitmaps.WEIGHER. Decodes ask that pool for a bitmap to pass to the
 * decoder as inBitmap, and create takes from it directly. Hits, misses, puts and pool evictions
 * are counted in a CacheDashboard, which onStatistics copies into the shared Dashboard together
 * with pool usage and capacity. onTrimMemory and onShutdown shrink or empty the pool.
 */
package corona.graffito.bitmap;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import corona.graffito.Dashboard;
import corona.graffito.cache.CacheDashboard;
import corona.graffito.io.RewindableStream;
import corona.graffito.memory.ObjectPool;
import corona.graffito.memory.ObjectPools;
import corona.graffito.memory.Releaser;
import corona.graffito.util.Preconditions;

import java.io.IOException;

/**
 * Art Bitmap Engine under API-19 (KitKat)
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class ArtBitmapEngine extends BitmapEngine {

    private static final String TAG = "G.bitmap.ART";

    private final ObjectPool<Bitmap> bitmapPool;
    private final CacheDashboard dashboard;


    public ArtBitmapEngine(int bitmapPoolSize) {
        // The releaser given to the pool only counts an eviction; dashboard is assigned after the
        // pool is built but is read only when the callback runs.
        bitmapPool = ObjectPools.lru(bitmapPoolSize, Bitmaps.WEIGHER, new Releaser<Bitmap>() {
            @Override
            public void release(Bitmap object) {
                ArtBitmapEngine.this.dashboard.markEvict();
            }
        });
        dashboard = new CacheDashboard();
    }

    /**
     * Both public decode paths share this method, and one of rs or array is required. The options
     * passed in, or those created here, are recycled in the outer finally, so callers must not
     * touch opts after the call.
     */
    private Bitmap decodeInternal(RewindableStream rs, byte[] array, int offset, int length,
                                  Bitmap.Config config, int inSampleSize, BitmapOptions options) throws BitmapException {
        if (array != null) {
            Preconditions.checkArray(array.length, offset, length);
        } else {
            Preconditions.checkNotNull(rs);
        }

        Bitmap dst = null;
        try {
            if (options == null) {
                if (rs == null) {
                    options = inspectByteArray(array, offset, length);
                } else {
                    // The bounds pass reads from the stream, so the stream must be rewound before
                    // the full decode; a failed rewind is reported as BitmapException.
                    options = inspectStream(rs);

                    try {
                        rs.rewind();
                    } catch (IOException e) {
                        throw new BitmapException("Unable to rewind stream.", e);
                    }
                }
            }

            if (options.outMimeType == null) {
                throw new BitmapException("Unknown image format.");
            }

            // BitmapOptions.clear sets both sizes to -1, so a bounds pass that found no image is
            // rejected here too.
            if (options.outWidth < 1 || options.outHeight < 1) {
                throw new BitmapException("Bad dimension of image: " + options.outWidth + "*" + options.outHeight);
            }

            // This is a full-size estimate at four bytes per pixel, used as the pool request for
            // formats other than JPEG, PNG and WEBP.
            final int bitmapSize = options.outWidth * options.outHeight * 4;
            int inBitmapSize, sampleSize;

            // Rounds the sample size down to a power of two: 6 becomes 4, and 0 or negative values
            // become 1.
            if (inSampleSize <= 1) {
                sampleSize = 1;
            } else {
                sampleSize = Integer.highestOneBit(inSampleSize);
            }

            if (BitmapOptions.isJPEG(options)
                    || BitmapOptions.isPNG(options)
                    || BitmapOptions.isWEBP(options)) {

                if (config == Bitmap.Config.RGB_565) {
                    options.inPreferredConfig = config;
                    inBitmapSize = (int) Math.ceil(bitmapSize / 2.0f);  // 对于JPEG/PNG/WEBP这类格式的图片，始终将分配大小估大点没有任何坏处，因此此处可向上取整
                }
                // The pool request is the sampled size at four bytes per pixel, with each side
                // rounded up from half a pixel larger. For example, 1000x800 at sample 4 gives
                // ceil(250.125)=251 by ceil(200.125)=201, times 4 = 201804 bytes.
                inBitmapSize = ((int) (Math.ceil((options.outWidth + 0.5) / sampleSize) * Math.ceil((options.outHeight + 0.5) / sampleSize))) * 4;
            } else {
                inBitmapSize = bitmapSize;
            }

            // ARGB_8888 is applied only when no config was chosen above; other configs on data
            // outside JPEG, PNG and WEBP leave the decoder's default.
            if (options.inPreferredConfig == null && config == Bitmap.Config.ARGB_8888) {
                options.inPreferredConfig = config;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;

            // The pool is asked with the request size and its maxRedundancy bound; a returned
            // bitmap is offered to the decoder for reuse and counted as a hit, and none counts as
            // a miss.
            if ((options.inBitmap = bitmapPool.acquire(inBitmapSize, maxRedundancy(inBitmapSize))) != null) {
                dashboard.markHit();
            } else {
                dashboard.markMiss();
            }

            // The stream is told that no further rewind will follow before the decode consumes it.
            if (rs != null) {
                rs.hintNoRewind();
            }

            try {
                try {
                    if (rs != null) {
                        dst = BitmapFactory.decodeStream(rs, null, options);
                    } else {
                        dst = BitmapFactory.decodeByteArray(array, offset, length, options);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    // For streams, the stream's last recorded error is used as the cause instead
                    // of the IllegalArgumentException.
                    throw new BitmapException("BitmapFactory decode failed.", rs != null ? rs.lastError() : e);
                }
            } finally {
                // Give the pooled bitmap back unless the decoder reused it as the result
                Bitmap mBitmap;
                if (null != (mBitmap = options.inBitmap)) {
                    if (mBitmap != dst) {
                        release(mBitmap);
                    }
                }
            }
            // A null result without an exception still counts as failure, again citing the
            // stream's last error when there is one.
            if (dst == null) {
                Throwable cause = null;
                if (null != rs) {
                    cause = rs.lastError();
                }
                throw new BitmapException("BitmapFactory decode failed.", cause);
            }
        } finally {
            if (options != null) {
                options.recycle();
            }
        }
        return dst;
    }

    /**
     * Gives the upper size bound paired with a request: the smaller of 1.5 times the size and the
     * size plus 256 KiB. For example, 100000 gives 150000, while 1000000 gives 1262144, because
     * the 256 KiB cap wins for large requests.
     */
    private static int maxRedundancy(int bitmapSize) {
        return Math.min(Math.round(bitmapSize * 1.5f), bitmapSize + (256 << 10));
    }

    @Override
    public Bitmap create(int width, int height, Bitmap.Config config) throws BitmapException {
        Preconditions.checkArguments(width > 0 && height > 0, "Invalid required size: " + width + "x" + height);

        // Every config except RGB_565 becomes ARGB_8888, so a null config yields four bytes per
        // pixel; e.g. 100x50 at ARGB_8888 requests 20000 bytes.
        int bytesPerPixel;
        if (config != Bitmap.Config.RGB_565) {
            config = Bitmap.Config.ARGB_8888;
            bytesPerPixel = 4;
        } else {
            bytesPerPixel = 2;
        }

        int byteCount = width * height * bytesPerPixel;
        Bitmap bitmap = bitmapPool.acquire(byteCount, maxRedundancy(byteCount));
        if (bitmap != null) {
            // A pooled bitmap keeps its old shape and pixels, so it is reconfigured to the
            // requested size and erased to transparent before it is returned.
            bitmap.reconfigure(width, height, config);
            bitmap.eraseColor(0);

            dashboard.markHit();
            return bitmap;
        }

        dashboard.markMiss();
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public Bitmap decodeByteArray(byte[] array, int offset, int length, Bitmap.Config config, int inSampleSize, BitmapOptions opts) throws BitmapException {
        return decodeInternal(null, array, offset, length, config, inSampleSize, opts);
    }

    @Override
    public Bitmap decodeStream(RewindableStream rs, Bitmap.Config config, int inSampleSize, BitmapOptions opts) throws BitmapException {
        return decodeInternal(rs, null, 0, 0, config, inSampleSize, opts);
    }

    @Override
    public void onShutdown() {
        bitmapPool.clear();
    }

    @Override
    public void onStatistics(Dashboard dashboard) {
        // forName clears the previous entry, so each call publishes a fresh snapshot: the
        // CacheDashboard report followed by the pool's current size and limit.
        this.dashboard.report(dashboard.forName(TAG))
                .set(Dashboard.RAM_USAGE, bitmapPool.size())
                .set(Dashboard.RAM_CAPACITY, bitmapPool.maxSize());
    }

    @Override
    public void onTrimMemory(float fraction) {
        bitmapPool.trimTo(fraction);
    }

    @Override
    public void release(Bitmap object) {
        // Recycled bitmaps are ignored, and immutable ones are not pooled because reconfigure and
        // inBitmap reuse need a mutable bitmap; only accepted bitmaps count as puts.
        if (object == null || object.isRecycled()) {
            return;
        }

        if (!object.isMutable()) {
            return;
        }

        dashboard.markPut();
        bitmapPool.recycle(object);
    }

}
