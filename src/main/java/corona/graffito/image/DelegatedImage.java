/*
 * Forwards every Image method, including close and clone, to one wrapped image. Subclasses can
 * override only the calls they change and reach the image through the protected wrapped field.
 * clone() returns the wrapped image's own clone, not a new DelegatedImage.
 */
package corona.graffito.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import corona.graffito.bitmap.BitmapException;
import corona.graffito.cache.ThumbnailEditor;

import java.io.IOException;
import java.io.OutputStream;

public class DelegatedImage<R> extends Image<R> {

    protected final Image<R> wrapped;

    /**
     * No null check is made; a null image fails on the first forwarded call.
     */
    public DelegatedImage(Image<R> wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public Class<R> getType() {
        return wrapped.getType();
    }

    @Override
    public R get() {
        return wrapped.get();
    }

    /**
     * Closing the delegate closes the wrapped image itself, so both share one lifetime.
     */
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

    @Override
    public Image<R> clone() {
        return wrapped.clone();
    }
}
