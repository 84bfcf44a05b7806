/*
 * Draws a LargeBitmap as a drawable, optionally holding a Shared handle to it. Each instance takes
 * its own clone of the handle, so recycle closes only that instance's reference. clone makes
 * another drawable over the same bitmap with a new handle.
 */
package corona.graffito.image;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import corona.graffito.GLang;
import corona.graffito.memory.Shared;
import corona.graffito.util.Objects;
import corona.graffito.visual.Copyable;
import corona.graffito.visual.PaintedDrawable;
import corona.graffito.visual.Recyclable;

/**
 * Special drawable for large bitmaps.
 */
public class LargeBitmapDrawable extends PaintedDrawable implements Copyable, Recyclable {


    private LargeBitmap bitmap;
    private Shared<LargeBitmap> bitmapShared;

    private final Rect tempRect;


    public LargeBitmapDrawable(LargeBitmap bitmap) {
        this(bitmap, null);
    }

    public LargeBitmapDrawable(@GLang.Final Shared<LargeBitmap> largeBitmap) {
        this(largeBitmap.get(), largeBitmap);
    }


    @Override
    public Drawable clone() {
        return new LargeBitmapDrawable(bitmap, bitmapShared);
    }

    @Override
    public int getOpacity() {
        LargeBitmap bitmap = this.bitmap;
        // A recycled drawable, or one whose bitmap has alpha, reports TRANSLUCENT; otherwise the
        // painted drawable's own opacity applies.
        if (bitmap == null || bitmap.hasAlpha()) return PixelFormat.TRANSLUCENT;
        return super.getOpacity();
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        // Reading the field once keeps the null check and the draw on the same reference if
        // recycle runs concurrently.
        LargeBitmap bitmap = this.bitmap;
        if (bitmap != null) {
            bitmap.draw(canvas, getBounds(), paint, tempRect);
        }
    }


    @Override
    public synchronized void recycle() {
        bitmap = null;
        Objects.closeSilently(bitmapShared);
    }


    private LargeBitmapDrawable(LargeBitmap bitmap, Shared<LargeBitmap> sharedBitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());

        this.bitmap = bitmap;
        // The caller's handle is cloned rather than taken, so the caller keeps its own reference.
        bitmapShared = sharedBitmap == null ? null : sharedBitmap.clone();

        tempRect = new Rect();
    }

}
