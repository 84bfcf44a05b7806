/*
 * A View that draws a progress drawable whose level tracks progress over max. The constructor
 * reads size limits, max, start progress and the drawable from ProgressBar attributes, then
 * applies the drawable and the progress. refreshProgress turns progress into a drawable level,
 * sets it on the android.R.id.progress layer of a LayerDrawable (or on the whole drawable
 * otherwise), and then calls the onProgressRefresh hook. onMeasure sizes the view from the
 * drawable's intrinsic size clamped to the limits, onSizeChanged sets its bounds, and onDraw draws
 * it inside the cached padding.
 */
package com.qq.qcloud.widget.verticalSeekBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

/**
 * A progress bar that fills from the bottom up. Its progress drawable's level follows the
 * progress (0 to 10000, as ClipDrawable reads it); the padding, size limits and parent are kept
 * in fields for the seek bar that draws its thumb over it.
 */
public class VerticalProgressBar extends View {

    /**
     * 10000 is the highest level a Drawable takes.
     */
    private static final int MAX_LEVEL = 10000;

    // Android's ProgressBar attributes, in ascending order as obtainStyledAttributes needs them
    private static final int[] ATTRS = {
            android.R.attr.maxWidth,
            android.R.attr.maxHeight,
            android.R.attr.max,
            android.R.attr.progress,
            android.R.attr.progressDrawable,
            android.R.attr.minWidth,
            android.R.attr.minHeight,
    };

    /**
     * Defaults of 24 and 48 px, overridden by attributes. onMeasure clamps the drawable's
     * intrinsic size to these limits.
     */
    public int minWidth;
    public int maxWidth;
    public int minHeight;
    public int maxHeight;

    /**
     * These fields are refreshed by the constructor and by setPadding. Measuring, sizing and
     * drawing read these fields instead of the getters.
     */
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;

    /**
     * Set while the view is attached to a window, and null otherwise.
     */
    public ViewParent viewParent;

    private int progress;
    private int max;
    /**
     * setProgressDrawable always sets this and currentDrawable together.
     */
    private Drawable progressDrawable;
    private Drawable currentDrawable;

    public VerticalProgressBar(Context context) {
        this(context, null);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults are set before the TypedArray is read so that attributes can override them.
        max = 100;
        minWidth = 24;
        maxWidth = 48;
        minHeight = 24;
        maxHeight = 48;
        // The indices passed to the getters below follow the order of ATTRS. The 2-argument
        // constructor passes progressBarStyle as defStyleAttr.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        maxWidth = a.getDimensionPixelSize(0, maxWidth);
        maxHeight = a.getDimensionPixelSize(1, maxHeight);
        // max is set before the progress so the start progress is clamped against the final max.
        setMax(a.getInt(2, max));
        Drawable drawable = a.getDrawable(4);
        minWidth = a.getDimensionPixelSize(5, minWidth);
        minHeight = a.getDimensionPixelSize(6, minHeight);
        // The start progress is read before recycle and applied after the drawable, so its level
        // lands on that drawable.
        int startProgress = a.getInt(3, 0);
        a.recycle();
        if (drawable != null) {
            setProgressDrawable(drawable);
        }
        setProgressInternal(startProgress, false);
        // Padding from attributes is already applied by super, so it can be cached now.
        readPadding();
    }

    private void readPadding() {
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        readPadding();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        viewParent = getParent();
    }

    @Override
    protected void onDetachedFromWindow() {
        viewParent = null;
        super.onDetachedFromWindow();
    }

    public Drawable getProgressDrawable() {
        return progressDrawable;
    }

    public void setProgressDrawable(Drawable drawable) {
        if (progressDrawable != null && progressDrawable != drawable) {
            // Clearing the old drawable's callback stops it from invalidating this view.
            progressDrawable.setCallback(null);
        }
        if (drawable != null) {
            drawable.setCallback(this);
            int height = drawable.getMinimumHeight();
            // maxHeight grows to the drawable's minimum height so onMeasure does not clamp the
            // drawable below it.
            if (maxHeight < height) {
                maxHeight = height;
                requestLayout();
            }
        }
        progressDrawable = drawable;
        currentDrawable = drawable;
        // Gives the new drawable the level of the current progress.
        refreshProgress(false);
        postInvalidate();
    }

    public Drawable getCurrentDrawable() {
        return currentDrawable;
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        // A negative max becomes 0. Progress is lowered to a smaller max; for example, progress 80
        // with setMax(50) becomes 50.
        if (max < 0) {
            max = 0;
        }
        if (max != this.max) {
            this.max = max;
            if (progress > max) {
                progress = max;
            }
            refreshProgress(false);
            postInvalidate();
        }
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        setProgressInternal(progress, false);
    }

    /**
     * Sets the progress, held within 0 and max, and refreshes the drawable; fromUser says whether
     * the user moved it.
     */
    public synchronized void setProgressInternal(int progress, boolean fromUser) {
        // Out-of-range values are held to 0..max.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        // An unchanged value refreshes nothing, so onProgressRefresh is not called.
        if (progress != this.progress) {
            this.progress = progress;
            refreshProgress(fromUser);
        }
    }

    private void refreshProgress(boolean fromUser) {
        // A max of 0 gives a scale of 0 instead of dividing by zero. Progress 30 of 120 gives
        // 0.25, which becomes level 2500.
        float scale = max > 0 ? (float) progress / max : 0;
        Drawable d = currentDrawable;
        if (d != null) {
            Drawable progressLayer = null;
            if (d instanceof LayerDrawable) {
                // Only the progress layer's level changes; other layers, such as a background,
                // keep theirs.
                progressLayer = ((LayerDrawable) d).findDrawableByLayerId(android.R.id.progress);
            }
            int level = (int) (scale * MAX_LEVEL);
            (progressLayer != null ? progressLayer : d).setLevel(level);
        } else {
            invalidate();
        }
        onProgressRefresh(scale, fromUser);
    }

    /**
     * Called each time the progress changes, with progress over max.
     */
    public void onProgressRefresh(float scale, boolean fromUser) {
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // Invalidations requested by the progress drawable are accepted only because it is
        // recognised here.
        return who == progressDrawable || super.verifyDrawable(who);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Passes the view's pressed and focused state to a stateful drawable.
        if (progressDrawable != null && progressDrawable.isStateful()) {
            progressDrawable.setState(getDrawableState());
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (currentDrawable != null) {
            // Bounds cover the area inside the padding, starting at 0,0. onDraw then moves the
            // canvas by the padding.
            currentDrawable.setBounds(0, 0, width - paddingRight - paddingLeft,
                    height - paddingBottom - paddingTop);
        }
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable d = currentDrawable;
        if (d != null) {
            canvas.save();
            canvas.translate(paddingLeft, paddingTop);
            d.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = currentDrawable;
        int width = 0;
        int height = 0;
        if (d != null) {
            // The drawable's intrinsic size is clamped between the limits. An intrinsic width of
            // 100 gives 48, and -1 (no intrinsic size) gives 24. Without a drawable, only the
            // padding counts.
            width = Math.max(minWidth, Math.min(maxWidth, d.getIntrinsicWidth()));
            height = Math.max(minHeight, Math.min(maxHeight, d.getIntrinsicHeight()));
        }
        width += paddingLeft + paddingRight;
        height += paddingTop + paddingBottom;
        // resolveSize keeps the result within the parent's measure spec.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
