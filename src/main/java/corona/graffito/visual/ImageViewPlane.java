/*
 * A DrawablePlane installed as an ImageView's drawable, so images are laid out by the plane's
 * SCALE and MATRIX styles while the view stays on FIT_XY. get() only looks up an existing plane;
 * of() creates one when it is missing, moving the view's current drawable, scale type and matrix
 * into it. When the drawing changes and the view wraps its content, requestResize makes the view
 * measure itself again from the drawable. It calls ImageView's private resizeFromDrawable by
 * reflection, or re-applies the image level once reflection has failed.
 */
package corona.graffito.visual;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import corona.graffito.GLog;
import corona.graffito.util.Preconditions;

import java.lang.reflect.Method;

import app.provider.ReflectInvoker;

/**
 * A layer that show images for {@link ImageView}.
 */
public class ImageViewPlane extends DrawablePlane {

    private final static GLog LOGGER = GLog.get("G.plane.image-view");

    /**
     * Shared by all planes: the Method is looked up once under a class lock, and the flag turns
     * false after the first failure so every later resize goes straight to the fallback.
     */
    private static boolean gResizeMethodOK = true;
    private static Method gResizeMethod = null;

    /**
     * imageLevel remembers the last level received; ignoreImageLevel blocks onLevelChange while
     * the fallback re-applies that level, so it is neither recorded again nor passed to the
     * superclass.
     */
    private volatile boolean ignoreImageLevel;
    private volatile int imageLevel;

    /**
     * @see ImageViewCompat
     * This may return null.
     */
    public static ImageViewPlane get(ImageView view) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(view, "view == null.");

        // An ImageViewEx owns its plane, so it is returned without checking the drawable.
        if (view instanceof ImageViewEx) {
            return ((ImageViewEx)view).getPlane();
        }

        Drawable drawable = view.getDrawable();
        if (drawable != null && drawable instanceof ImageViewPlane) {
            return (ImageViewPlane)drawable;
        } else {
            return null;
        }
    }

    /**
     * @see ImageViewCompat
     * This will NOT return null.
     */
    public static ImageViewPlane of(ImageView view) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(view, "view == null.");

        if (view instanceof ImageViewEx) {
            return ((ImageViewEx)view).getPlane();
        }

        Drawable drawable = view.getDrawable();
        if (drawable != null && drawable instanceof ImageViewPlane) {
            return (ImageViewPlane)drawable;
        }

        // Same conversion as ImageViewEx.init: a MATRIX scale moves the view's matrix into the
        // plane, FIT_XY lets the plane fill the view, and the previous drawable, which may be
        // null, is then shown inside the plane.
        Scale scale = Scale.from(view.getScaleType());
        ImageViewPlane plane = new ImageViewPlane();
        if (scale == Scale.MATRIX) {
            plane.setStyle(ImageStyle.MATRIX, view.getImageMatrix());
            view.setImageMatrix(null);
        }

        plane.setStyle(ImageStyle.SCALE, scale);

        view.setScaleType(ImageView.ScaleType.FIT_XY);

        view.setImageDrawable(plane);
        plane.show(drawable);
        return plane;
    }

    public ImageViewPlane() {
        super();

        ignoreImageLevel = false;
    }

    @Override
    public void onDrawingUpdated() {
        // Acts only when the plane's callback is an ImageView, which is the case while the plane
        // is that view's drawable.
        Drawable.Callback callback = Drawables.getCallback(this);
        if (callback != null && callback instanceof ImageView) {
            ImageView view = (ImageView)callback;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null && (params.width == ViewGroup.LayoutParams.WRAP_CONTENT || params.height == ViewGroup.LayoutParams.WRAP_CONTENT)) {
                //Wrap-content size depends on the drawable, so resize the view
                requestResize((ImageView)callback);
            }
        }
    }

    @Override
    public boolean onLevelChange(int level) {
        // Returning true during the fallback leaves imageLevel at the value being re-applied.
        if (ignoreImageLevel) {
            return true;
        } else {
            imageLevel = level;
            return super.onLevelChange(level);
        }
    }

    public void requestResize(ImageView view) {
        if (gResizeMethodOK) {
            try {
                // Double-checked lookup: the outer test skips the lock once the Method is cached.
                if (gResizeMethod == null) {
                    synchronized (ImageViewPlane.class) {
                        if (gResizeMethod == null) {
                            Method method = ImageView.class.getDeclaredMethod("resizeFromDrawable");
                            method.setAccessible(true);
                            gResizeMethod = method;
                        }
                    }
                }

                ReflectInvoker.invoke(gResizeMethod, view);
                return;
            } catch (Throwable e) {
                if (LOGGER.isLoggable(GLog.Level.WARN)) {
                    LOGGER.log(GLog.Level.WARN, "Unable to invoke ImageView::resizeFromDrawable().", e);
                }

                // Any failure, including from the invoke itself, turns reflection off for every
                // plane and falls through to the fallback on this call.
                gResizeMethodOK = false;
            }
        }

        //Fallback: re-applying the level makes the view refresh its drawable
        ignoreImageLevel = true;
        view.setImageLevel(imageLevel);
        ignoreImageLevel = false;
    }

}
