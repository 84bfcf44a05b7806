package corona.graffito.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import corona.graffito.Config;
import corona.graffito.Dashboard;
import corona.graffito.GLog;
import corona.graffito.Graffito;
import corona.graffito.io.RewindableStream;
import corona.graffito.memory.ByteChunk;
import corona.graffito.memory.ObjectPool;
import corona.graffito.memory.ObjectPools;
import corona.graffito.util.JPEGUtil;
import corona.graffito.util.Objects;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The engine to create and decode Dalvik bitmap.
 */
public class DalvikBitmapEngine extends BitmapEngine {

    /*
     * Constants
     */

    /**
     * The logging tag.
     */
    private static final String TAG = "G.bitmap.dalvik";

    /*
     * Fields
     */

    /**
     * The creation pool.
     */
    private final ObjectPool<ByteBuffer> createPool;

    /**
     * The tracker for all Dalvik bitmaps.
     */
    private final BitmapTracker tracker;

    /*
     * Constructors
     */

    /**
     * Creates the Dalvik bitmap engine.
     *
     * @param maxSize
     *         The max size of bitmap tracker in bytes.
     */
    public DalvikBitmapEngine(final int maxSize) {
        // Up to six creation buffers are kept for reuse across threads, so create() can run
        // concurrently.
        createPool = ObjectPools.threadSafe(6);
        tracker = new BitmapTracker(maxSize);
    }

    /*
     * Methods
     */

    /**
     * <p>
     * Decode the bitmap from the data.
     * </p>
     * <p>
     * If the {@code rewindableStream} is not <b>null</b>, the data will be ignored.
     * </p>
     *
     * @param rewindableStream
     *         The stream supports rewind.
     * @param data
     *         The pre-read data input.
     * @param offset
     *         The offset in data.
     * @param length
     *         The valid length in data input.
     * @param config
     *         The target configuration.
     * @param sampleSize
     *         The subsample presentation. The size of decode bitmap will be reduced to 1/sampleSize.
     * @param inOptions
     *         The decode options.
     * @return The decoded bitmap.
     * @throws BitmapException
     *         If bitmap cannot be created due to errors.
     */
    private Bitmap doDecode(final RewindableStream rewindableStream,
                            final byte[] data, final int offset, final int length,
                            final Bitmap.Config config, final int sampleSize,
                            final BitmapOptions inOptions) throws BitmapException {
        RewindableStream stream = rewindableStream;
        byte[] bytes = data;
        int off = offset;
        int len = length;
        final boolean purgeable;
        Bitmap bitmap = null;
        ByteChunk chunk = null;
        BitmapOptions options = inOptions;

        try {
            // If the native feature is available and the stream is small enough, read the stream into memory.
            if (BitmapNative.isAvailable()) {
                if (stream != null) {
                    // Streams whose available() is at most this threshold are read fully into
                    // memory so the decode can be purgeable.
                    final int purgeableThreshold = Graffito.get().getIdealConfig(Config.BITMAP_PURGEABLE_MAX);

                    try {
                        final int size = stream.available();

                        if (size <= purgeableThreshold) {
                            // The stream is consumed once into the chunk here, so rewinding is no
                            // longer needed.
                            stream.hintNoRewind();
                            chunk = ByteChunk.read(stream, size);
                            bytes = chunk.array();
                            off = chunk.offset();
                            len = chunk.size();
                            // Clearing the stream makes the rest of the method take the byte-array
                            // path and enables purgeable decoding.
                            stream = null;
                        }
                    } catch (IOException e) {
                        throw new BitmapException("I/O errors during reading stream: " + e.getMessage(), e);
                    }
                }
            }

            // Enable purgeable feature only when decoding from bytes.
            purgeable = BitmapNative.isAvailable() && stream == null;

            if (options == null) {
                options = BitmapOptions.obtain();
            }
            // Caller options are overwritten here: bounds-only decoding is always off and the
            // result is always mutable.
            options.inJustDecodeBounds = false;
            options.inMutable = true;
            options.inSampleSize = sampleSize;
            options.inPreferredConfig = config;

            // Only available if decoding from byte array.
            if (purgeable) {
                // Purgeable pixels apply only to byte-array decoding; the flag stays off when
                // decoding from a stream.
                options.inPurgeable = true;
            }

            if (stream != null) {
                // The stream is decoded once, so rewinding is no longer needed.
                stream.hintNoRewind();
            }

            if (stream != null) {
                bitmap = BitmapFactory.decodeStream(stream, null, options);
            } else {
                bitmap = BitmapFactory.decodeByteArray(bytes, off, len, options);
            }

            if (bitmap == null) {
                // Only a stream can report its last error; byte-array decoding gives no cause.
                throw new BitmapException("BitmapFactory returns null.", stream == null ? null : stream.lastError());
            }

            if (purgeable) {
                // Purgeable pixels are locked right after decoding, before the bitmap is tracked.
                // A nonzero result is treated as failure and the bitmap is not returned.
                final int error = BitmapNative.lockPixels(bitmap);

                if (error != 0) {
                    throw new BitmapException("Unable to lock pixels of bitmap: error=" + error);
                }
            }

            // The last argument records whether pixels were locked; release() unlocks only when
            // untrack() returns nonzero.
            return tracker.track(bitmap, Bitmaps.sizeOf(bitmap), purgeable ? 1 : 0);
        } finally {
            // Release the chunk and options.
            if (options != null) {
                // Options are recycled even when they were passed in by the caller, so callers
                // must not reuse them after this call.
                options.recycle();
            }

            // The chunk is closed after decoding and is null when the stream path was taken.
            Objects.closeSilently(chunk);
        }
    }

    /*
     * Overrides
     */

    @Override
    public Bitmap create(final int width, final int height, final Bitmap.Config config) throws BitmapException {
        // If bitmap purgeable feature is not available,
        // create software bitmap directly with android.graphics.Bitmap.
        if (!BitmapNative.isAvailable()) {
            // Without the native feature, a plain software bitmap is returned and the creation
            // pool is not used.
            return Bitmap.createBitmap(width, height, config);
        }

        final ByteBuffer pooledBytes = createPool.acquire();
        // A JPEG of the requested size is built, reusing the pooled buffer when one was available,
        // and decoded to get a purgeable bitmap.
        final ByteBuffer bytes = JPEGUtil.create(pooledBytes, width, height);
        Bitmap bitmap;

        try {
            bitmap = doDecode(
                    null,
                    bytes.array(), bytes.arrayOffset(), bytes.remaining(),
                    config,
                    1,
                    null);

            // doDecode() throws instead of returning null, so this check is a second guard.
            if (bitmap == null) {
                throw new BitmapException("Unable to create bitmap.");
            }

            // Make the new bitmap fully transparent.
            bitmap.setHasAlpha(true);
            // Decoded JPEG pixels are opaque, so alpha is turned on and every pixel cleared to
            // transparent.
            bitmap.eraseColor(0);
        } finally {
            // The buffer returned by JPEGUtil goes back to the pool, which may differ from the one
            // acquired.
            createPool.recycle(bytes);
        }

        return bitmap;
    }

    @Override
    public Bitmap decodeByteArray(final byte[] data, final int offset, final int length,
                                  final Bitmap.Config config, final int sampleSize,
                                  final BitmapOptions options) throws BitmapException {
        return doDecode(null, data, offset, length, config, sampleSize, options);
    }

    @Override
    public Bitmap decodeStream(final RewindableStream rewindableStream, final Bitmap.Config config,
                               final int sampleSize, final BitmapOptions inOptions) throws BitmapException {
        return doDecode(rewindableStream, null, 0, 0, config, sampleSize, inOptions);
    }

    @Override
    public void onStatistics(final Dashboard dashboard) {
        dashboard.forName(TAG)
                .set(Dashboard.RAM_USAGE, (int) tracker.getSize())
                .set(Dashboard.RAM_CAPACITY, (int) tracker.getMaxSize());
    }

    @Override
    public void onTrimMemory(final float rate) {
        if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
            LOGGER.log(GLog.Level.DEBUG, "Dalvik BitmapEngine starts a GC routine.");
        }
        // Running finalization before gc() lets pending finalizers release bitmap memory that the
        // collection can then reclaim.
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }

    @Override
    public void release(final Bitmap bitmap) {
        // Only mutable, live bitmaps are considered, and only when the native feature is
        // available, since only those can have locked pixels.
        if (bitmap != null && !bitmap.isRecycled() && bitmap.isMutable() && BitmapNative.isAvailable()) {
            // A nonzero value from untrack() means the bitmap was tracked as purgeable, so its
            // pixels were locked in doDecode().
            if (tracker.untrack(bitmap) != 0) {
                BitmapNative.unlockPixels(bitmap);
            }
        }
    }

}
