/*
 * Serves as the base for bitmap engines: subclasses decode and create bitmaps and take them back
 * through release. The shared helpers run a bounds-only decode that fills outWidth, outHeight and
 * outMimeType without allocating pixels.
 */
package corona.graffito.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import corona.graffito.Component;
import corona.graffito.GLog;
import corona.graffito.io.RewindableStream;
import corona.graffito.memory.Releaser;
import corona.graffito.util.Preconditions;

public abstract class BitmapEngine extends Component implements Releaser<Bitmap> {

    public static final GLog LOGGER = GLog.get("G.bitmap");


    /**
     * The returned options come from the BitmapOptions pool and belong to the caller, who should
     * recycle them.
     */
    public BitmapOptions inspectByteArray(byte[] data, int offset, int len) {
        Preconditions.checkArray(data.length, offset, len);
        BitmapOptions opts = BitmapOptions.obtain();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, offset, len, opts);
        return opts;
    }

    /**
     * The bounds decode consumes data from the stream, so the stream must be rewound before a full
     * decode reads it again.
     */
    public BitmapOptions inspectStream(RewindableStream rs) {
        BitmapOptions opts = BitmapOptions.obtain();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(Preconditions.checkNotNull(rs), null, opts);
        return opts;
    }

    public abstract Bitmap create(int width, int height, Bitmap.Config config) throws BitmapException;

    public abstract Bitmap decodeByteArray(byte[] src, int offset, int len, Bitmap.Config config, int inSampleSize, BitmapOptions opts) throws BitmapException;

    public abstract Bitmap decodeStream(RewindableStream rs, Bitmap.Config config, int inSampleSize, BitmapOptions opts) throws BitmapException;

    @Override
    public abstract void release(Bitmap bitmap);

}
