/*
 * Forwards drawing, sizing, state, level, visibility and paint settings to whatever drawable
 * internalDrawable() returns, and serves as that drawable's callback so its invalidate and
 * schedule requests surface as this drawable's own. Alpha, dither, bitmap filtering and the color
 * filter are also kept locally, so their getters answer even when there is no delegate.
 * Invalidation can be batched: between lockInvalidate and unlockAndInvalidate, invalidateSelf only
 * records that a redraw was asked for, and unlocking issues one real invalidation if any request
 * came in. Subclasses supply the delegate and may hook onUnlockAndInvalidate.
 */
package corona.graffito.visual;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public abstract class DelegatedDrawable extends Drawable implements Drawable.Callback {

    private int alpha = 255;
    private boolean dither = true;
    private boolean filterBitmap = true;
    private ColorFilter colorFilter = null;

    /**
     * True from lockInvalidate until unlockAndInvalidate; while set, invalidation requests are
     * deferred.
     */
    private boolean blocking = false;

    /**
     * Records that at least one invalidation was suppressed during the lock, so unlocking knows
     * whether a redraw is owed.
     */
    private boolean invalidated = false;

    @Override
    public void draw(Canvas canvas) {
        Drawable delegated = internalDrawable();
        if (delegated != null) {
            delegated.draw(canvas);
        }
    }

    public int getAlpha() {
        return alpha;
    }

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    @Override
    public Drawable getCurrent() {
        return internalDrawable();
    }

    @Override
    public int getIntrinsicHeight() {
        Drawable delegated = internalDrawable();
        if (delegated != null) return delegated.getIntrinsicHeight();
        else return -1;
    }

    @Override
    public int getIntrinsicWidth() {
        Drawable delegated = internalDrawable();
        // A delegate that is this drawable would make getIntrinsicWidth call itself without end,
        // so it fails at once instead.
        if (delegated == this) throw new RuntimeException();
        else if (delegated != null) return delegated.getIntrinsicWidth();
        else return -1;
    }

    @Override
    public int getOpacity() {
        Drawable delegated = internalDrawable();
        // With no delegate, reports TRANSLUCENT so callers assume it may have transparent pixels.
        if (delegated != null) return delegated.getOpacity();
        else return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean getPadding(Rect padding) {
        Drawable delegated = internalDrawable();
        return delegated != null && delegated.getPadding(padding);
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Routing the child's request through invalidateSelf makes it obey the same lock as direct
        // requests.
        invalidateSelf();
    }

    @Override
    public void invalidateSelf() {
        if (blocking) {
            invalidated = true;
        } else {
            invalidated = false;
            super.invalidateSelf();
        }
    }

    public boolean isDither() {
        return dither;
    }

    @Override
    @SuppressLint("Override")
    public boolean isFilterBitmap() {
        return filterBitmap;
    }

    @Override
    public boolean isStateful() {
        Drawable delegated = internalDrawable();
        return delegated != null && delegated.isStateful();
    }

    public void lockInvalidate() {
        blocking = true;
    }

    @Override
    public Drawable mutate() {
        Drawable delegated = internalDrawable();
        if (delegated != null) delegated.mutate();
        // Returns the wrapper rather than the delegate, so callers keep working through this
        // drawable.
        return this;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        Drawable delegated = internalDrawable();
        if (delegated != null) {
            // The delegate is given the same bounds so it draws over exactly the area this
            // drawable occupies.
            delegated.setBounds(bounds);
        }
    }

    @Override
    public boolean onLevelChange(int level) {
        Drawable delegated = internalDrawable();
        return delegated != null && delegated.setLevel(level);
    }

    @Override
    public boolean onStateChange(int[] state) {
        Drawable delegated = internalDrawable();
        return delegated != null && delegated.setState(state);
    }

    /**
     * Hook run during unlockAndInvalidate after the lock is released and before any pending
     * invalidation is issued.
     */
    public void onUnlockAndInvalidate() {
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void setAlpha(int alpha) {
        // Each of these setters stores the value locally and passes it to the delegate present at
        // the time of the call.
        this.alpha = alpha;
        Drawable delegated = internalDrawable();
        if (delegated != null) delegated.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.colorFilter = cf;
        Drawable delegated = internalDrawable();
        if (delegated != null) delegated.setColorFilter(cf);
    }

    @Override
    public void setDither(boolean dither) {
        this.dither = dither;
        Drawable delegated = internalDrawable();
        if (delegated != null) delegated.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        this.filterBitmap = filter;
        Drawable delegated = internalDrawable();
        if (delegated != null) delegated.setFilterBitmap(filter);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // The superclass result is returned only when there is no delegate; otherwise the
        // delegate's answer is used.
        boolean results = super.setVisible(visible, restart);
        Drawable delegated = internalDrawable();
        return delegated != null ? delegated.setVisible(visible, restart) : results;
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    public void unlockAndInvalidate() {
        // Unlocking when not locked does nothing, so onUnlockAndInvalidate runs only once per real
        // lock.
        if (blocking) {
            blocking = false;
            onUnlockAndInvalidate();
            if (invalidated) {
                invalidated = false;
                // Many requests made during the lock collapse into this single invalidation.
                super.invalidateSelf();
            }
        }
    }

    public boolean isLocked() {
        return blocking;
    }

    /**
     * Must not return this drawable itself, since getIntrinsicWidth throws in that case.
     */
    public abstract Drawable internalDrawable();

}
