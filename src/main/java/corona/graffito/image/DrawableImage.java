/*
 * Adapts a single Drawable to the Image contract. The first get() hands out the wrapped instance
 * itself, and later calls hand out copies from Drawables.clone, so the original object goes to one
 * caller only. clone() produces a wrapper that only hands out copies. Encoding and thumbnails are
 * refused, and close only sets a flag.
 */
package corona.graffito.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import corona.graffito.bitmap.BitmapException;
import corona.graffito.cache.ThumbnailEditor;
import corona.graffito.visual.Drawables;

import java.io.IOException;
import java.io.OutputStream;

public class DrawableImage extends Image<Drawable> {


    private volatile Drawable drawable;
    /**
     * Set once get() has handed out the wrapped instance; from then on get() returns copies.
     */
    private volatile boolean used;
    private volatile boolean closed;


    public DrawableImage(Drawable drawable) {
        this.drawable = drawable;
        used = false;
        closed = false;
    }


    @Override
    public Bitmap asBitmap() {
        // A BitmapDrawable or SingleBitmapDrawable exposes its backing bitmap; any other drawable
        // type, or a null one, yields null.
        if (drawable == null) return null;

        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable)drawable).getBitmap();

        if (drawable instanceof SingleBitmapDrawable)
            return ((SingleBitmapDrawable)drawable).getBitmap();

        return null;
    }

    @Override
    public Drawable asDrawable(Resources resources) {
        return get();
    }

    @Override
    public void buildThumbnail(ThumbnailEditor editor) throws BitmapException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean canEncode() {
        return false;
    }

    @Override
    public boolean canThumbnail() {
        return false;
    }

    @Override
    public void close() {
        // The check-and-set runs under the lock so concurrent calls see one open-to-closed
        // transition; the drawable reference is kept.
        synchronized (this) {
            if (closed) return;
            closed = true;
        }

        // do nothing closeable here.
    }

    @Override
    public void encodeTo(OutputStream out) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getScale() {
        return 1.0;
    }

    @Override
    public int getSize() {
        return 1;
    }

    @Override
    public Class<Drawable> getType() {
        return Drawable.class;
    }

    @Override
    public boolean hasAlpha() {
        return drawable.getOpacity() != PixelFormat.OPAQUE;
    }

    @Override
    public boolean hasBitmap() {
        return drawable != null && drawable instanceof BitmapDrawable
                || drawable instanceof SingleBitmapDrawable;
    }

    @Override
    public boolean isAnimatable() {
        return drawable != null && drawable instanceof Animatable;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public boolean isDrawable() {
        return drawable != null;
    }

    @Override
    public Drawable get() {
        synchronized (this) {
            // A null drawable is returned as is, since there is nothing to copy.
            if (!used || drawable == null) {
                used = true;
                return drawable;
            }
        }

        return Drawables.clone(drawable);
    }

    @Override
    public DrawableImage clone() {
        // The copy starts with used set, so its get() returns Drawables.clone copies and never the
        // shared instance.
        DrawableImage image = new DrawableImage(drawable);
        image.used = true;
        return image;
    }
}
