package corona.graffito.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import corona.graffito.bitmap.BitmapException;
import corona.graffito.cache.ThumbnailEditor;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A loaded image holding a resource of type R. It owns what it holds and gives it back when
 * closed; {@link #clone()} gives another handle on the same resource that must be closed too.
 *
 * @param <R> Resource class
 */
public abstract class Image<R> implements Closeable, Cloneable {

    /**
     * @return Class of the resource
     */
    public abstract Class<R> getType();

    /**
     * @return The resource
     */
    public abstract R get();

    /**
     * Give the resource back; the image is no longer usable.
     */
    @Override
    public abstract void close();

    public abstract boolean isClosed();

    /**
     * An expensive image costs much to make again (a video frame, for example), so it is worth
     * keeping on disk.
     */
    public boolean isExpensive() {
        return false;
    }

    /**
     * @return Size of the image in memory, in bytes
     */
    public abstract int getSize();

    /**
     * @return Scale of the image against its source
     */
    public abstract double getScale();

    public abstract boolean hasAlpha();

    /**
     * @return True if {@link #asBitmap()} gives a bitmap
     */
    public abstract boolean hasBitmap();

    public abstract Bitmap asBitmap();

    /**
     * @return True if {@link #asDrawable(Resources)} gives a drawable
     */
    public abstract boolean isDrawable();

    public abstract Drawable asDrawable(Resources res);

    /**
     * @return True if a thumbnail can be made of the image
     */
    public abstract boolean canThumbnail();

    public abstract void buildThumbnail(ThumbnailEditor editor) throws BitmapException;

    /**
     * @return True if the image can be written out by {@link #encodeTo(OutputStream)}
     */
    public abstract boolean canEncode();

    public abstract void encodeTo(OutputStream os) throws IOException;

    public abstract boolean isAnimatable();

    @Override
    public abstract Image<R> clone();
}
