/*
 * Holds one decoded Bitmap through a Shared handle, together with its decode scale and whether it
 * has alpha. Copies and clones take their own handle by cloning the Shared. Drawables are built on
 * the same handle. close() closes this instance's handle at most once.
 */
package corona.graffito.image;

import android.content.res.Resources;
import android.graphics.Bitmap;

import corona.graffito.bitmap.BitmapException;
import corona.graffito.bitmap.Bitmaps;
import corona.graffito.cache.ThumbnailEditor;
import corona.graffito.memory.Releaser;
import corona.graffito.memory.Shared;

import java.io.IOException;
import java.io.OutputStream;

public class BitmapImage extends Image<Bitmap> {

    private final Shared<Bitmap> bitmapShared;
    private final double scale;
    /**
     * Taken from the caller when given, otherwise from the bitmap itself; it also chooses PNG or
     * JPEG in encodeTo.
     */
    private boolean hasAlpha;

    /**
     * Volatile so isClosed() sees a close() from another thread without locking.
     */
    private volatile boolean closed;

    /**
     * Wraps the bitmap in a new Shared handle with the given releaser, so this image takes
     * ownership of it.
     */
    public BitmapImage(Bitmap bitmap, Releaser<? super Bitmap> releaser, double scale,
                       Boolean hasAlpha) {
        this.bitmapShared = Shared.of(bitmap, releaser);
        this.scale = scale;
        this.hasAlpha = hasAlpha == null ? bitmap.hasAlpha() : hasAlpha;

        closed = false;
    }

    /**
     * Clones the given handle, leaving the caller's handle for the caller to close.
     */
    public BitmapImage(Shared<Bitmap> bitmapShared, double scale, Boolean hasAlpha) {
        this.bitmapShared = bitmapShared.clone();
        this.scale = scale;
        this.hasAlpha = hasAlpha == null ? this.bitmapShared.get().hasAlpha() : hasAlpha;

        closed = false;
    }

    public BitmapImage(BitmapImage other) {
        this.bitmapShared = other.bitmapShared.clone();
        this.scale = other.scale;
        this.hasAlpha = other.hasAlpha;

        closed = false;
    }

    @Override
    public Class<Bitmap> getType() {
        return Bitmap.class;
    }

    @Override
    public Bitmap get() {
        return bitmapShared.get();
    }

    /**
     * The check and set run under the lock so two concurrent close() calls close the handle only
     * once; the close itself runs outside the lock.
     */
    @Override
    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }

        bitmapShared.close();
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public int getSize() {
        return Bitmaps.sizeOf(bitmapShared.get());
    }

    @Override
    public double getScale() {
        return scale;
    }

    @Override
    public boolean hasAlpha() {
        return hasAlpha;
    }

    @Override
    public boolean hasBitmap() {
        return true;
    }

    @Override
    public Bitmap asBitmap() {
        return bitmapShared.get();
    }

    @Override
    public boolean isDrawable() {
        return true;
    }

    /**
     * Resources are not used; each call wraps the same shared handle in a new
     * SingleBitmapDrawable.
     */
    @Override
    public SingleBitmapDrawable asDrawable(Resources res) {
        return new SingleBitmapDrawable(bitmapShared);
    }

    @Override
    public boolean canThumbnail() {
        return true;
    }

    /**
     * The editor is begun with this bitmap's size and alpha flag, the whole bitmap is drawn into
     * its bounds with its paint, and the edit is committed.
     */
    @Override
    public void buildThumbnail(ThumbnailEditor editor) throws BitmapException {
        Bitmap bitmap = get();
        editor.beginEdit(bitmap.getWidth(), bitmap.getHeight(), hasAlpha)
                .drawBitmap(bitmap, null, editor.bounds(), editor.paint());
        editor.commit();
    }

    /**
     * Encoding is offered only for 32-bit and 16-bit configs.
     */
    @Override
    public boolean canEncode() {
        final Bitmap.Config config = get().getConfig();
        return config == Bitmap.Config.ARGB_8888 ||
                config == Bitmap.Config.RGB_565;
    }

    /**
     * Images with alpha encode as PNG, others as JPEG at quality 100; a recycled bitmap or a false
     * from compress() surfaces as IOException.
     */
    @Override
    public void encodeTo(OutputStream os) throws IOException {
        Bitmap bitmap = get();
        if (bitmap.isRecycled()) {
            throw new IOException("Bitmap had been recycled.");
        }

        if (!bitmap.compress(hasAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                100, os)) {
            throw new IOException("Bitmap.compress() returns false.");
        }
    }

    @Override
    public boolean isAnimatable() {
        return false;
    }

    @Override
    public BitmapImage clone() {
        return new BitmapImage(this);
    }
}
