package corona.graffito.visual;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import corona.graffito.util.Objects;
import corona.graffito.util.Preconditions;

import java.io.Closeable;

/**
 * StyledDrawable is a container for another drawable, it can apply
 * some simple styles to the sub-drawable inside. these styles include:
 * <ol>
 *     <li>scale</li>
 *     <li>matrix</li>
 *     <li>rotation</li>
 *     <li>border</li>
 *     <li>outline</li>
 * </ol>
 * <p>
 * The style hierarchy from bottom to top:
 * <ol>
 *     <li>drawable</li>
 *     <li>scale or matrix</li>
 *     <li>rotation</li>
 *     <li>outline</li>
 *     <li>border</li>
 * </ol>
 * The StyledDrawable will do the following things:
 * <ol>
 *     <li>Create a new {@link Drawable} container with exactly the same bounds of this StyledDrawable.</li>
 *     <li>Rotate the inner {@link Drawable}, swap drawable{@linkplain Drawable#getIntrinsicWidth() width} and {@linkplain Drawable#getIntrinsicHeight() height} if required.</li>
 *     <li>Scale the inner {@link Drawable} into the container by using {@link #setScale(Scale)} or {@link #setMatrix(Matrix)}.</li>
 *     <li>Invoke {@link Outline#draw(Canvas, RectF, Paint)} to filter out pixels that to be shown.</li>
 *     <li>Render a border at front with given color and width,</li>
 * </ol>
 */
public class StyledDrawable extends DelegatedDrawable implements Animatable, Closeable {

    private Drawable current = null;

    private int latestWidth = 0;
    private int latestHeight = 0;

    /**
     * the own bounds, as last applied to the inner {@link #current}
     */
    private RectF childBounds = new RectF();
    /**
     * the scale algorithm applied to inner {@link #current}
     */
    private Scale scale = Scale.FIT_XY;
    /**
     * the focus point used when scaling, null means the center
     */
    private PointF focus = null;
    /**
     * the customized matrix that applied to container
     */
    private Matrix matrix = new Matrix();
    /**
     * the rotation applied to inner {@link #current}
     */
    private int rotation = 0;

    private float borderWidth = 0;
    private int borderColor = 0x00;
    private RectF borderBounds = null;

    private Matrix scaleMatrix = null;
    private Matrix rotateMatrix = new Matrix();
    private Matrix tempMatrix = new Matrix();

    private RectF tempRect = new RectF();

    // the paint to draw border
    private Paint borderPaint = null;

    // optional shader which will applied to inner {@link #current}
    private Outline outline = null;
    // outline mode
    private Outline.Mode outlineMode = Outline.Mode.CONTAINER;

    // an optional outline drawer delegate
    private OutlineDrawer outlineDrawer = null;

    private RectF outlineBounds = null;
    private RectF outlineChildBounds = null;
    private Matrix outlineMatrix = null;
    private float[] outlineValues = null;

    /**
     * Draws the border as a stroke kept inside the bounds; does nothing when the width is not
     * positive or the color alpha is zero.
     */
    private void drawBorder(Canvas canvas, RectF bounds, float widthScale) {
        if (borderWidth <= 0) {
            return;
        }
        // ignore transparent
        if ((borderColor & 0xff000000) == 0x0) {
            return;
        }

        if (borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setDither(true);
            borderPaint.setAntiAlias(true);
            borderPaint.setFilterBitmap(true);
            borderPaint.setStyle(Paint.Style.STROKE);
        }
        if (borderBounds == null) {
            borderBounds = new RectF();
        }

        // NaN means no scale; otherwise the width is scaled to undo a canvas scale, e.g. width 4
        // under a 2x matrix gives 2.
        float width = Float.isNaN(widthScale) ? borderWidth : (borderWidth * widthScale);
        borderPaint.setColor(Drawables.mixAlpha(borderColor, getAlpha()));
        borderPaint.setStrokeWidth(width);

        borderBounds.set(bounds);
        // stroke style, draw line at center,
        // so apply inset to make line draw inside
        borderBounds.inset((int) Math.floor(width / 2), (int) Math.floor(width / 2));

        // Without an outline drawer, outlines are never applied to the image, so the border stays
        // a plain rectangle.
        if (outline == null || (outlineDrawer == null && internalDrawable() != null)) {
            canvas.drawRect(borderBounds, borderPaint);
        } else {
            outline.draw(canvas, borderBounds, borderPaint);
        }
    }

    /**
     * Outline buffers are created lazily, only once an outline is first drawn.
     */
    private void prepareOutline() {
        if (outlineBounds == null) {
            outlineBounds = new RectF();
            outlineChildBounds = new RectF();
            outlineMatrix = new Matrix();
            outlineValues = new float[9];
        }
    }

    /**
     * Recomputes the child's bounds from the intrinsic size, the scale and the rotation; it is
     * skipped while locked and, unless forced, when the intrinsic size is unchanged.
     */
    private void updateBounds(boolean force) {
        if (isLocked()) {
            return;
        }

        childBounds.set(getBounds());

        Drawable drawable = internalDrawable();
        if (drawable == null) {
            return;
        }

        int drawableWidth;
        int drawableHeight;

        // At 90 or 270 degrees the child is laid out with its width and height swapped.
        if (rotation % 180 != 0) {
            drawableWidth = drawable.getIntrinsicHeight();
            drawableHeight = drawable.getIntrinsicWidth();
        } else {
            drawableWidth = drawable.getIntrinsicWidth();
            drawableHeight = drawable.getIntrinsicHeight();
        }

        if (!force && drawableWidth == latestWidth && drawableHeight == latestHeight) {
            return;
        }

        this.latestWidth = drawableWidth;
        this.latestHeight = drawableHeight;

        updateScale(drawableWidth, drawableHeight, tempRect);

        // update with transform
        updateRotation(tempRect, tempRect);

        drawable.setBounds((int) tempRect.left, (int) tempRect.top,
                (int) tempRect.right, (int) tempRect.bottom);
    }

    private void updateRotation(RectF input, RectF output) {
        output.set(input);

        // Multiples of 360, including negative ones, reset the matrix, so draw() adds no rotation.
        if (rotation % 360 == 0) {
            rotateMatrix.reset();
        } else {
            rotateMatrix.setRotate(rotation, output.centerX(), output.centerY());

            tempMatrix.reset();
            rotateMatrix.invert(tempMatrix);
            tempMatrix.mapRect(output);
        }
    }

    private void updateScale(int width, int height, RectF output) {
        int originWidth = (int) childBounds.width();
        int originHeight = (int) childBounds.height();

        // No intrinsic size, a size that already matches, or FIT_XY all fill the container and
        // need no matrix.
        if (width <= 0 || height <= 0) {
            output.set(childBounds);
            scaleMatrix = null;
            return;
        }
        if (width == originWidth && height == originHeight && scale != Scale.MATRIX) {
            output.set(childBounds);
            scaleMatrix = null;
            return;
        }
        if (scale == null || scale == Scale.FIT_XY) {
            output.set(childBounds);
            scaleMatrix = null;
            return;
        }

        output.set(0, 0, width, height);
        // MATRIX keeps the user matrix; other scales rebuild it, with the focus defaulting to the
        // center (0.5, 0.5).
        if (scale != Scale.MATRIX) {
            matrix.reset();
            matrix = Scale.apply(matrix, childBounds, width, height,
                    focus != null ? focus.x : 0.5F,
                    focus != null ? focus.y : 0.5F,
                    scale);
        }

        // An identity matrix is stored as null, so draw() can skip the transform.
        scaleMatrix = matrix.isIdentity() ? null : matrix;
    }

    @Override
    public void close() {
        Drawable drawable = setCurrent(null);

        if (drawable instanceof Closeable) {
            Objects.closeSilently((Closeable) drawable);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // An image-mode border is drawn inside the outline pass, so the finally block must not
        // draw a second one.
        boolean drawBorderDeferred = false;
        Outline.Mode targetMode = outlineMode;
        try {
            updateBounds(false);

            Drawable drawable = internalDrawable();
            if (drawable == null) {
                return;
            }

            boolean applyScaleMatrix = scaleMatrix != null;
            // Rotation is checked mod 360 here, matching the reset done in updateRotation.
            boolean applyRotateMatrix = (rotation % 360) != 0;
            boolean applyOutline = outline != null && outlineDrawer != null;

            if (!applyScaleMatrix && !applyRotateMatrix && !applyOutline) {
                drawable.draw(canvas);
                return;
            }

            // never draw outside own bounds.
            int clipSaved = canvas.save();
            canvas.clipRect(getBounds());

            if (!applyOutline) {
                int saved = canvas.save();

                if (applyScaleMatrix) {
                    canvas.concat(scaleMatrix);
                }
                if (applyRotateMatrix) {
                    canvas.concat(rotateMatrix);
                }

                drawable.draw(canvas);

                canvas.restoreToCount(saved);
            } else {
                int saved = canvas.save();

                prepareOutline();
                RectF innerBounds = outlineChildBounds;

                // get outline bounds and matrix.
                outlineBounds.set(getBounds());
                innerBounds.set(drawable.getBounds());

                outlineMatrix.reset();

                // replace outline bounds and matrix if needed.
                if (targetMode != Outline.Mode.IMAGE) {
                    if (applyScaleMatrix) {
                        outlineMatrix.preConcat(scaleMatrix);
                    }
                    if (applyRotateMatrix) {
                        outlineMatrix.preConcat(rotateMatrix);
                    }
                    outlineMatrix.mapRect(innerBounds);

                    if (targetMode == Outline.Mode.AUTOMATIC) {
                        // use the container only when the transformed image
                        // covers the whole outline bounds.
                        targetMode = innerBounds.contains(outlineBounds)
                                ? Outline.Mode.CONTAINER
                                : Outline.Mode.IMAGE;
                    }
                }

                float widthScale = Float.NaN;
                if (targetMode == Outline.Mode.CONTAINER) {
                    // use the transformed drawable bounds as the clip region
                    canvas.clipRect(innerBounds);
                } else {
                    // draw the outline in the image shape,
                    // previous modifications to outlineBounds and outlineMatrix are useless.
                    outlineMatrix.reset();
                    outlineBounds.set(drawable.getBounds());

                    // prepare for border width scale
                    if (applyScaleMatrix) {
                        canvas.concat(scaleMatrix);

                        scaleMatrix.getValues(outlineValues);
                        // Inverse of the smaller scale, so the border keeps its screen width once
                        // the canvas is scaled.
                        widthScale = Math.min(1 / outlineValues[Matrix.MSCALE_X],
                                1 / outlineValues[Matrix.MSCALE_Y]);
                    }
                    if (applyRotateMatrix) {
                        canvas.concat(rotateMatrix);
                    }
                }

                innerBounds.set(drawable.getBounds());

                // begin to draw outline
                Paint paint = outlineDrawer.beginOutlineOf(drawable, outlineMatrix, innerBounds);
                outline.draw(canvas, outlineBounds, paint);

                if (targetMode == Outline.Mode.IMAGE) {
                    drawBorderDeferred = true;

                    int layerSaved = canvas.save();
                    // draw border with image bounds
                    innerBounds.set(drawable.getBounds());
                    drawBorder(canvas, innerBounds, widthScale);

                    canvas.restoreToCount(layerSaved);
                }

                // end of drawing outline
                outlineDrawer.endOutlineOf(drawable, paint);

                canvas.restoreToCount(saved);
            }
            canvas.restoreToCount(clipSaved);
        } finally {
            // Runs even on the early returns, so a border is drawn even when there is no child.
            if (!drawBorderDeferred) {
                if (targetMode != Outline.Mode.IMAGE) {
                    tempRect.set(getBounds());
                } else {
                    tempRect.set(childBounds);
                }
                drawBorder(canvas, tempRect, Float.NaN);
            }
        }
    }

    @SuppressWarnings("unused")
    public int getBorderColor() {
        return borderColor;
    }

    @SuppressWarnings("unused")
    public float getBorderWidth() {
        return borderWidth;
    }

    @Nullable
    public PointF getFocus() {
        return focus;
    }

    @Override
    public int getIntrinsicWidth() {
        Drawable drawable = internalDrawable();
        if (drawable != null) {
            // A 90 or 270 degree rotation swaps the reported intrinsic width and height.
            return (rotation % 180) == 0
                    ? drawable.getIntrinsicWidth()
                    : drawable.getIntrinsicHeight();
        }
        return -1;
    }

    @Override
    public int getIntrinsicHeight() {
        Drawable drawable = internalDrawable();
        if (drawable != null) {
            return (rotation % 180) == 0
                    ? drawable.getIntrinsicHeight()
                    : drawable.getIntrinsicWidth();
        }
        return -1;
    }

    @Nullable
    public Matrix getMatrix() {
        return matrix;
    }

    @Nullable
    public Outline getOutline() {
        return outline;
    }

    @NonNull
    public Outline.Mode getOutlineMode() {
        return outlineMode;
    }

    @SuppressWarnings("unused")
    public int getRotation() {
        return rotation;
    }

    @NonNull
    public Scale getScale() {
        return scale;
    }

    @Override
    public Drawable internalDrawable() {
        return current;
    }

    @Override
    public boolean isRunning() {
        Drawable drawable = internalDrawable();
        return drawable != null && drawable instanceof Animatable
                && ((Animatable) drawable).isRunning();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        // recompute the sub-drawable bounds for the new size.
        updateBounds(true);
    }

    @Override
    public void onUnlockAndInvalidate() {
        // update sub-drawable bounds.
        updateBounds(true);
    }

    /**
     * Sets the border color.
     */
    public StyledDrawable setBorderColor(@ColorInt int color) {
        if (borderColor != color) {
            borderColor = color;
            invalidateSelf();
        }
        return this;
    }

    /**
     * Sets the border width.
     *
     * @param width the width of border
     */
    public StyledDrawable setBorderWidth(float width) {
        if (borderWidth != width) {
            borderWidth = width;
            invalidateSelf();
        }
        return this;
    }

    /**
     * Sets the sub-drawable inside.
     *
     * @param drawable the drawable to show
     */
    public Drawable setCurrent(final Drawable drawable) {
        Drawable old = internalDrawable();
        if (old != drawable) {
            if (old != null) {
                //todo, should we revert drawable's bounds previous matrix applied?
                old.setCallback(null);

                // The old child's outline state is cleared before the outline drawer is replaced
                // below.
                outlineDrawer.cleanOutlineOf(old);
            }
            if (drawable != null) {
                // The callback is detached while properties are copied, so the setters do not
                // trigger invalidations back here.
                drawable.setCallback(null);

                // apply style properties to new drawable
                drawable.setAlpha(getAlpha());
                drawable.setDither(isDither());
                drawable.setFilterBitmap(isFilterBitmap());
                drawable.setColorFilter(getColorFilter());
                drawable.setVisible(isVisible(), false);
                drawable.setState(getState());
                drawable.setLevel(getLevel());
                drawable.setChangingConfigurations(getChangingConfigurations());

                // update bounds to make sure sub-drawable has
                // the exact size as container.
                drawable.setBounds(getBounds());

                drawable.setCallback(this);
            }
            current = drawable;
            // reset outline drawer
            outlineDrawer = OutlineDrawers.of(drawable);

            updateBounds(true);

            // make sure to apply any scale and/or rotation to new drawable.
            invalidateSelf();
        }
        return old;
    }

    /**
     * Sets focus point used when scaling, null means the center (0.5F, 0.5F).
     * <p>
     * <strong>NOTE: this focus will be ignored if scale type is FIT_XY or MATRIX.</strong>
     */
    public StyledDrawable setFocus(@Nullable PointF focus) {
        // A null focus is treated as the center, so null and (0.5, 0.5) count as equal.
        if (focus == null) {
            focus = new PointF(0.5F, 0.5F);
        }
        if (this.focus == null) {
            this.focus = new PointF(0.5F, 0.5F);
        }
        if (!this.focus.equals(focus)) {
            this.focus.set(focus);

            updateBounds(true);
            invalidateSelf();
        }
        return this;
    }

    /**
     * Sets matrix(transform).
     */
    @SuppressWarnings("UnusedReturnValue")
    public StyledDrawable setMatrix(@Nullable Matrix matrix) {
        // An identity matrix is handled like null, so setting one on a matrix that is already
        // identity changes nothing.
        if (matrix != null && matrix.isIdentity()) {
            matrix = null;
        }
        if ((matrix == null && !this.matrix.isIdentity())
                || (matrix != null && !this.matrix.equals(matrix))) {
            this.matrix.set(matrix);

            updateBounds(true);
            invalidateSelf();
        }
        return this;
    }

    /**
     * Sets outline(shader) delegate, keeping the current outline mode.
     */
    @SuppressWarnings("UnusedReturnValue")
    public StyledDrawable setOutline(@Nullable Outline outline) {
        return setOutline(outline, outlineMode);
    }

    /**
     * Sets outline(shader) delegate which will be applied to sub-drawable inside.
     *
     * @param outline an optional shader delegate, describes how to filter
     *                the sub-drawable inside
     */
    @SuppressWarnings("UnusedReturnValue")
    public StyledDrawable setOutline(@Nullable Outline outline, @Nullable Outline.Mode outlineMode) {
        if (this.outline != outline || this.outlineMode != outlineMode) {
            this.outline = outline;
            this.outlineMode = outlineMode;
            invalidateSelf();
        }
        return this;
    }

    /**
     * Sets internal outline mode.
     *
     * @param mode {@link Outline#draw(Canvas, RectF, Paint)} mode
     */
    @SuppressWarnings("UnusedReturnValue")
    public StyledDrawable setOutlineMode(@Nullable Outline.Mode mode) {
        return setOutline(this.outline, mode);
    }

    /**
     * Sets rotation for the inner drawable.
     *
     * @param degrees it must be N times of 90 degrees
     * @see #setMatrix(Matrix)
     */
    @SuppressWarnings("UnusedReturnValue")
    public StyledDrawable setRotation(
            @IntRange(from = Integer.MIN_VALUE, to = Integer.MAX_VALUE) int degrees) {
        // Only multiples of 90 are accepted; values equal mod 360 count as unchanged, though the
        // raw value is still stored.
        Preconditions.checkArguments(degrees % 90 == 0,
                "rotation should be N times 90 degrees.");
        boolean changed = rotation % 360 != degrees % 360;
        rotation = degrees;
        if (changed) {
            updateBounds(true);
            invalidateSelf();
        }
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public StyledDrawable setScale(@Nullable Scale scale) {
        if (this.scale != scale) {
            this.scale = scale;

            updateBounds(true);
            invalidateSelf();
        }
        return this;
    }

    @Override
    public void start() {
        Drawable drawable = internalDrawable();
        if (drawable != null && drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    @Override
    public void stop() {
        Drawable drawable = internalDrawable();
        if (drawable != null && drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }
}
