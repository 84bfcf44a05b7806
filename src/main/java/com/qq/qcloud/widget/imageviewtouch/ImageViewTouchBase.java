package com.qq.qcloud.widget.imageviewtouch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.qq.qcloud.image.ImageBox;

/**
 * An image view whose picture can be zoomed and moved. The picture is first fitted into the view
 * (the base matrix, following the display type); the user's zoom and pan are kept apart in the
 * supplementary matrix, and the view shows their product.
 */
public class ImageViewTouchBase extends ImageBox {

    public enum DisplayType {
        /** The picture keeps its own size. */
        NONE,
        /** The picture is scaled up or down to fit the view. */
        FIT_TO_SCREEN,
        /** Only a picture larger than the view is scaled down to fit. */
        FIT_IF_BIGGER
    }

    public static final float MAX_SCALE = 4f;
    public static final float MIN_SCALE = 1f;

    public DisplayType displayType = DisplayType.FIT_TO_SCREEN;
    public final Matrix baseMatrix = new Matrix();
    public final Matrix suppMatrix = new Matrix();
    public final Matrix displayMatrix = new Matrix();
    public final float[] matrixValues = new float[9];

    public ImageViewTouchBase(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        if (type != displayType) {
            displayType = type;
            resetZoom();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        suppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            updateBaseMatrix();
        }
    }

    /** Fits the picture into the view following the display type, centred. */
    public void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            applyMatrix();
            return;
        }
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            applyMatrix();
            return;
        }
        float scale = Math.min(viewWidth / width, viewHeight / height);
        if (displayType == DisplayType.NONE || (displayType == DisplayType.FIT_IF_BIGGER && scale > 1f)) {
            scale = 1f;
        }
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((viewWidth - width * scale) / 2f, (viewHeight - height * scale) / 2f);
        applyMatrix();
    }

    public void applyMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        setImageMatrix(displayMatrix);
    }

    /** The user's zoom on top of the fitted size; 1 when not zoomed. */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /** Zooms to the given scale (kept within MIN_SCALE and MAX_SCALE) around a point of the view. */
    public void zoomTo(float scale, float centerX, float centerY) {
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        keepInBounds();
        applyMatrix();
        onScaleChanged(getScale());
    }

    /** Moves the picture, as far as it does not leave the view empty on a side it covers. */
    public void panBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        keepInBounds();
        applyMatrix();
    }

    public void resetZoom() {
        suppMatrix.reset();
        updateBaseMatrix();
        onScaleChanged(1f);
    }

    /** The picture's rectangle on the view, or null without a picture. */
    public RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(suppMatrix);
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * A picture smaller than the view is centred; a larger one may not leave a gap at an edge.
     */
    public void keepInBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float dx = 0;
        float dy = 0;
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        suppMatrix.postTranslate(dx, dy);
    }

    /**
     * Whether the zoomed picture has more to show on the left (direction < 0) or on the right
     * (direction > 0), as View.canScrollHorizontally reports it.
     */
    public boolean canScroll(int direction) {
        RectF rect = getDisplayRect();
        if (rect == null || getScale() <= MIN_SCALE) {
            return false;
        }
        if (direction < 0) {
            return rect.left < -1;
        }
        return rect.right > getWidth() + 1;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return canScroll(direction);
    }

    /** Called after every zoom change. */
    public void onScaleChanged(float scale) {
    }
}
