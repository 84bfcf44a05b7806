/*
 * Base Drawable whose subclasses paint in onDraw with one Paint held by this object. The Drawable
 * setters for alpha, color filter, dither and bitmap filtering write straight into that paint and
 * invalidate only on a real change. A tint list and mode are turned into a PorterDuffColorFilter,
 * which draw puts on the paint only for the onDraw call and only when no explicit color filter is
 * set. Intrinsic size comes from the constructor or setIntrinsicSize, with negative values
 * reported as -1.
 */
package corona.graffito.visual;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import corona.graffito.util.Objects;

/**
 * Class that could be used to draw to the Canvas using a Paint.
 *
 * @see Paint
 * @see Canvas
 */
public class PaintedDrawable extends Drawable {
    private Paint paint;
    private int width;
    private int height;

    private ColorStateList tint;
    private PorterDuff.Mode tintMode;
    private PorterDuffColorFilter tintFilter;

    public PaintedDrawable() {
        // Both sizes at -1 mean the drawable has no intrinsic size.
        this(-1, -1);
    }

    public PaintedDrawable(int w, int h) {
        width = w;
        height = h;
        paint = createPaint();
        tint = null;
        tintFilter = null;
        // SRC_IN is the default mode, so a tint list alone recolors the painted pixels.
        tintMode = PorterDuff.Mode.SRC_IN;
    }

    private PorterDuffColorFilter updateTintFilter(ColorStateList tint, PorterDuff.Mode tintMode) {
        if (null == tint || null == tintMode) {
            return null;
        }

        // The tint color is read for the drawable state at the time setTintList or setTintMode
        // runs, with transparent when no color matches.
        final int color = tint.getColorForState(getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, tintMode);
    }

    public Paint createPaint() {
        final Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        return paint;
    }

    @Override
    public final void draw(Canvas canvas) {
        final Paint paint = getPaint();
        boolean pop = false;
        // An explicit color filter takes priority over the tint.
        if (null != tintFilter && null == paint.getColorFilter()) {
            pop = true;
            paint.setColorFilter(tintFilter);
        }
        onDraw(canvas, paint);
        if (pop) {
            // The tint filter is removed again so getColorFilter reports only an explicit filter.
            paint.setColorFilter(null);
        }
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public ColorFilter getColorFilter() {
        return paint.getColorFilter();
    }

    @Override
    public int getIntrinsicHeight() {
        return height < 0 ? -1 : height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width < 0 ? -1 : width;
    }

    @Override
    public int getOpacity() {
        // Depends on alpha alone: any value below 255 reports translucent, whatever onDraw paints.
        return getAlpha() < 0xFF ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
    }

    public Paint getPaint() {
        if (null == paint) {
            paint = createPaint();
        }
        return paint;
    }

    public void onDraw(Canvas canvas, Paint paint) {
        //Nop.
    }

    @Override
    public void setAlpha(int alpha) {
        // Invalidates only when the alpha actually changes, which avoids redraws on repeated
        // identical calls.
        if (alpha != paint.getAlpha()) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (!Objects.equals(colorFilter, paint.getColorFilter())) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }
    }

    @Override
    public void setDither(boolean dither) {
        if (dither != paint.isDither()) {
            paint.setDither(dither);
            invalidateSelf();
        }
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        if (filter != paint.isFilterBitmap()) {
            paint.setFilterBitmap(filter);
            invalidateSelf();
        }
    }

    public void setIntrinsicSize(int w, int h) {
        if (width != w || height != h) {
            width = w;
            height = h;
            invalidateSelf();
        }
    }

    @Override
    public void setTintList(ColorStateList tint) {
        this.tint = tint;
        tintFilter = updateTintFilter(tint, tintMode);
        invalidateSelf();
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        tintFilter = updateTintFilter(tint, tintMode);
        invalidateSelf();
    }
}
