package com.qq.qcloud.widget.imageviewtouch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.meta.datasource.MetaItemQuery;

import corona.graffito.Graffito;

/**
 * The zoomable image view driven by touch: pinch zooms, a drag moves the zoomed picture, a double
 * tap zooms in to twice the fitted size or back, and a single tap goes to the tap listener.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    public interface SingleTapListener {
        void onSingleTap();
    }

    public interface OnSingleTapListener extends SingleTapListener {
    }

    public interface ScaleChangeListener {
        void onScaleChanged(float scale);
    }

    /** Marks a host that shows ImageViewTouch pages. */
    public interface ImageViewTouchListener {
    }

    public static final float DOUBLE_TAP_SCALE = 2f;

    public SingleTapListener singleTapListener;
    public ScaleChangeListener scaleChangeListener;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public ImageViewTouch(Context context) {
        super(context);
        init(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public final void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > MIN_SCALE) {
                    panBy(-distanceX, -distanceY);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = getScale() > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE;
                zoomTo(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTap();
                }
                return true;
            }
        });
    }

    public void setSingleTapListener(SingleTapListener listener) {
        singleTapListener = listener;
    }

    public void setOnImageScaleChangeListener(ScaleChangeListener listener) {
        scaleChangeListener = listener;
    }

    @Override
    public void onScaleChanged(float scale) {
        if (scaleChangeListener != null) {
            scaleChangeListener.onScaleChanged(scale);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // A zoomed picture keeps the drag; an unzoomed one lets the parent (a pager) take it.
        if (getScale() > MIN_SCALE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    /** Drops the picture. */
    public void clearImage() {
        setImageDrawable(null);
    }

    /** Back to the fitted, unzoomed picture. */
    public void resetImage() {
        resetZoom();
    }

    /** Large pictures may be decoded beyond the view's size (up to the setAtMost cap). */
    public boolean largeImageEnabled;

    public void setLargeImageEnabled(boolean enabled) {
        largeImageEnabled = enabled;
    }

    /** The loaded picture replaces the one shown: fit it anew, unzoomed. */
    public void onImageLoaded() {
        resetZoom();
    }

    /**
     * Loads the full-size picture of the cloud file with this key, bound to the fragment's life;
     * an unknown key loads nothing.
     */
    public void loadCloudKey(String cloudKey, Fragment fragment) {
        ListItems.CommonItem item = MetaItemQuery.getItemByKey(cloudKey);
        if (item == null) {
            return;
        }
        // Without large pictures the decode stops at the view's size; with them the cap set by
        // setAtMost stands.
        int viewSize = Math.max(getWidth(), getHeight());
        if (!largeImageEnabled && viewSize > 0) {
            setAtMost(viewSize);
        }
        loadItemWithPolicy(item, ImageSpec.SCREEN, Graffito.with(fragment), null);
    }
}
