/*
 * Holds a bitmap split into blocks by LargeBitmap behind a Shared handle whose releaser is
 * LargeBitmap.RELEASER. get() and asDrawable return a new LargeBitmapDrawable each time, and each
 * drawable clones the handle so it holds a reference of its own; clone() copies the handle the
 * same way. Closing swaps the field to null. After that, get, clone and getSize throw
 * IllegalStateException, and the width and height getters report 0. Encoding and single-bitmap
 * access are refused, but thumbnails are drawn from the blocks.
 */
package corona.graffito.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import corona.graffito.bitmap.BitmapException;
import corona.graffito.cache.ThumbnailEditor;
import corona.graffito.memory.Shared;

import java.io.IOException;
import java.io.OutputStream;

public class LargeBitmapImage extends Image<Drawable> {



    /**
     * Null once closed; isClosed and throwIfClosed test exactly this.
     */
    private volatile Shared<LargeBitmap> largeBitmap;

    private final double scale;
    private final boolean hasAlpha;


    public LargeBitmapImage(Bitmap source, int maxWidth, int maxHeight, double scale, Boolean hasAlpha) throws BitmapException {
        largeBitmap = Shared.of(new LargeBitmap(source, maxWidth, maxHeight),
                LargeBitmap.RELEASER);

        this.scale = scale;
        // Alpha is fixed from the caller's argument at construction, not read from the source.
        this.hasAlpha = hasAlpha;
    }


    private void throwIfClosed() {
        if (largeBitmap == null) {
            throw new IllegalStateException("Large bitmap is closed.");
        }
    }


    @Override
    public Bitmap asBitmap() {
        throw new UnsupportedOperationException("LargeBitmap has no single bitmap.");
    }

    @Override
    public Drawable asDrawable(Resources resources) {
        return get();
    }

    @Override
    public void buildThumbnail(ThumbnailEditor editor) throws BitmapException {
        LargeBitmap bitmap = largeBitmap.get();

        // The canvas is sized to the block grid, which can be narrower or shorter than the source,
        // and the blocks are scaled into the editor's bounds.
        Canvas drawCanvas = editor.beginEdit(bitmap.getWidth(), bitmap.getHeight(), hasAlpha);
        bitmap.draw(drawCanvas, editor.bounds(), editor.paint(), new Rect());
        editor.commit();
    }

    @Override
    public boolean canEncode() {
        return false;
    }

    @Override
    public boolean canThumbnail() {
        return true;
    }

    @Override
    public void close() {
        Shared<LargeBitmap> bitmap;

        // The field is taken and cleared under the lock so only one caller closes the handle; the
        // close itself runs outside the lock.
        synchronized (this) {
            bitmap = largeBitmap;
            if (bitmap == null) return;
            largeBitmap = null;
        }

        bitmap.close();
    }

    @Override
    public void encodeTo(OutputStream out) throws IOException {
        throw new UnsupportedOperationException("Blocked bitmaps has no single bitmap to encode.");
    }

    public int getHeight() {
        return largeBitmap == null ? 0 : largeBitmap.get() == null ? 0 : largeBitmap.get().getHeight();
    }

    @Override
    public double getScale() {
        return scale;
    }

    @Override
    public int getSize() {
        throwIfClosed();
        // Reports the source bitmap's byte count as recorded by LargeBitmap.
        return largeBitmap.get().getByteCount();
    }

    @Override
    public Class<Drawable> getType() {
        return Drawable.class;
    }

    public int getWidth() {
        return largeBitmap == null ? 0 : largeBitmap.get() == null ? 0 : largeBitmap.get().getWidth();
    }

    @Override
    public boolean hasAlpha() {
        return hasAlpha;
    }

    @Override
    public boolean hasBitmap() {
        return false;
    }

    @Override
    public boolean isAnimatable() {
        return false;
    }

    @Override
    public boolean isClosed() {
        return largeBitmap == null;
    }

    @Override
    public boolean isDrawable() {
        return true;
    }

    @Override
    public Drawable get() {
        throwIfClosed();
        return new LargeBitmapDrawable(largeBitmap);
    }

    @Override
    public LargeBitmapImage clone() {
        throwIfClosed();
        return new LargeBitmapImage(this);
    }


    private LargeBitmapImage(LargeBitmapImage bitmap) {
        // The copy gets its own handle clone, so each image closes only its own handle.
        this.largeBitmap = bitmap.largeBitmap.clone();

        this.scale = bitmap.scale;
        this.hasAlpha = bitmap.hasAlpha;
    }

}
