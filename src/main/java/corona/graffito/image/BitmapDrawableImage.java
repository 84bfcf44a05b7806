/*
 * Presents an Image<Bitmap> as an Image<Drawable>. getType() and get() answer in Drawable terms.
 * Every other query, thumbnail and encode call forwards to the wrapped bitmap image. Closing this
 * wrapper closes that image.
 */
package corona.graffito.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import corona.graffito.bitmap.BitmapException;
import corona.graffito.cache.ThumbnailEditor;
import corona.graffito.util.Preconditions;

import java.io.IOException;
import java.io.OutputStream;

public class BitmapDrawableImage extends Image<Drawable> {

    /**
     * Owned by this wrapper: its lifetime ends when this wrapper is closed.
     */
    private final Image<Bitmap> wrapped;

    public BitmapDrawableImage(Image<Bitmap> wrapped) {
        this.wrapped = Preconditions.checkNotNull(wrapped);
    }

    @Override
    public Class<Drawable> getType() {
        return Drawable.class;
    }

    /**
     * get() is asDrawable without Resources; for a BitmapImage each call yields a new drawable
     * over the same shared bitmap.
     */
    @Override
    public Drawable get() {
        return wrapped.asDrawable(null);
    }

    @Override
    public void close() {
        wrapped.close();
    }

    @Override
    public boolean isClosed() {
        return wrapped.isClosed();
    }

    @Override
    public boolean isExpensive() {
        return wrapped.isExpensive();
    }

    @Override
    public int getSize() {
        return wrapped.getSize();
    }

    @Override
    public double getScale() {
        return wrapped.getScale();
    }

    @Override
    public boolean hasAlpha() {
        return wrapped.hasAlpha();
    }

    @Override
    public boolean hasBitmap() {
        return wrapped.hasBitmap();
    }

    @Override
    public Bitmap asBitmap() {
        return wrapped.asBitmap();
    }

    @Override
    public boolean isDrawable() {
        return wrapped.isDrawable();
    }

    @Override
    public Drawable asDrawable(Resources res) {
        return wrapped.asDrawable(res);
    }

    @Override
    public boolean canThumbnail() {
        return wrapped.canThumbnail();
    }

    @Override
    public void buildThumbnail(ThumbnailEditor editor) throws BitmapException {
        wrapped.buildThumbnail(editor);
    }

    @Override
    public boolean canEncode() {
        return wrapped.canEncode();
    }

    @Override
    public void encodeTo(OutputStream os) throws IOException {
        wrapped.encodeTo(os);
    }

    @Override
    public boolean isAnimatable() {
        return wrapped.isAnimatable();
    }

    /**
     * The wrapped image is cloned and wrapped again, so the copy and this instance each close
     * their own wrapped image object.
     */
    @Override
    public BitmapDrawableImage clone() {
        return new BitmapDrawableImage(wrapped.clone());
    }
}
