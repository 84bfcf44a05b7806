/*
 * Represents a drawable resource by context and id, resolving it through Drawables.fromRes on
 * every get(), so each call loads a fresh drawable. Closing only clears the context, which is also
 * what marks the image closed. It reports no bitmap, no alpha, scale 1 and size 0, and its
 * thumbnail and encode methods do nothing.
 */
package corona.graffito.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import corona.graffito.bitmap.BitmapException;
import corona.graffito.cache.ThumbnailEditor;
import corona.graffito.util.Preconditions;
import corona.graffito.visual.Drawables;

import java.io.IOException;
import java.io.OutputStream;

public class ResourceImage extends Image<Drawable> {


    private final int resId;
    /**
     * Cleared by close(); a null value is the closed state.
     */
    private volatile Context context;


    public ResourceImage(Context context, int resId) {
        // A null context is rejected up front, since null would read as closed.
        this.context = Preconditions.checkNotNull(context);
        this.resId = resId;
    }


    @Override
    public Bitmap asBitmap() {
        return null;
    }

    @Override
    public Drawable asDrawable(Resources resources) {
        return get();
    }

    @Override
    public void buildThumbnail(ThumbnailEditor editor) throws BitmapException {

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
    public synchronized void close() {
        // Repeated closes return early, and synchronized keeps concurrent closes ordered.
        if (context == null) return;
        context = null;
    }

    @Override
    public void encodeTo(OutputStream out) throws IOException {

    }

    @Override
    public double getScale() {
        return 1f;
    }

    @Override
    public int getSize() {
        return 0;
    }

    @Override
    public Class<Drawable> getType() {
        return Drawable.class;
    }

    @Override
    public boolean hasAlpha() {
        return false;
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
        return context == null;
    }

    @Override
    public boolean isDrawable() {
        return true;
    }

    @Override
    public Image<Drawable> clone() {
        // The copy shares the same context and resource id.
        return new ResourceImage(context, resId);
    }

    @Override
    public Drawable get() {
        return Drawables.fromRes(context, resId);
    }
}
