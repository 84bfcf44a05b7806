/*
 * An ImageView that keeps its content in an ImageViewPlane installed as its own drawable. The
 * image setters, scale type and matrix are redirected into the plane and its styles, while the
 * real view stays on FIT_XY. setImageObject and setImageURI start an asynchronous load through a
 * Loader scoped to the most specific owner that is still alive: support fragment, then framework
 * fragment, then context. Any direct image setter cancels the load bound to this view, so a late
 * result cannot replace it.
 */
package corona.graffito.visual;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import corona.graffito.Graffito;
import corona.graffito.image.SingleBitmapDrawable;
import corona.graffito.load.LoadOptions;
import corona.graffito.load.Loader;
import corona.graffito.load.Priority;
import corona.graffito.load.SingleTarget;
import corona.graffito.util.Preconditions;

import java.lang.ref.WeakReference;

public class ImageViewEx extends ImageView {

    /**
     * Options applied to every load started by setImageObject, created with DISPLAY priority.
     */
    private LoadOptions options;
    private ImageViewPlane plane;
    /**
     * Weak references, so the view never keeps a fragment alive; setting one kind clears the
     * other, so at most one is in use.
     */
    private WeakReference<androidx.fragment.app.Fragment> supportFm;
    private WeakReference<Fragment> appFm;

    public ImageViewEx(Context context) {
        super(context);
        init();
    }

    public ImageViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public ImageViewEx(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void cancelLoading() {
        SingleTarget target = ImageViewTarget.get(this);
        if (target != null) {
            target.cancelLoading();
        }
    }

    /**
     * Each override checks plane for null because ImageView's constructor may call these methods
     * before init() has run; until then they behave like a plain ImageView.
     */
    @Override
    public Drawable getDrawable() {
        return plane == null
                ? super.getDrawable()
                : plane.getDrawable();
    }

    @Override
    public Matrix getImageMatrix() {
        // Unlike ImageViewCompat.getImageMatrix, this returns the MATRIX style as it is, which is
        // null when no matrix was set.
        return plane == null
                ? super.getImageMatrix()
                : plane.getStyle(ImageStyle.MATRIX);
    }

    public LoadOptions getOptions() {
        return options;
    }

    /**
     * @return null if plane is not created yet.
     */
    public ImageViewPlane getPlane() {
        return plane;
    }

    @Override
    public ScaleType getScaleType() {
        if (plane == null) {
            return super.getScaleType();
        } else {
            Scale type = plane.getStyle(ImageStyle.SCALE);
            return type == null ? null : type.scaleType;
        }
    }

    /**
     * The order matters: scale type and matrix are read from the superclass before FIT_XY is
     * forced, and the old drawable is fetched before the plane replaces it, then shown inside the
     * plane.
     */
    private void init() {
        plane = new ImageViewPlane();

        options = new LoadOptions()
            .priority(Priority.DISPLAY);

        supportFm = null;
        appFm = null;

        Scale scale = Scale.from(super.getScaleType());
        // With MATRIX scaling, the view's matrix moves into the plane's MATRIX style and is
        // cleared on the view, because the view itself will scale with FIT_XY.
        if (scale == Scale.MATRIX) {
            plane.setStyle(ImageStyle.MATRIX, super.getImageMatrix());
            super.setImageMatrix(null);
        }

        plane.setStyle(ImageStyle.SCALE, scale);

        // FIT_XY makes the plane fill the view's bounds, so the plane's own SCALE style decides
        // the real layout.
        super.setScaleType(ScaleType.FIT_XY);

        Drawable oldDrawable = super.getDrawable();
        super.setImageDrawable(plane);
        plane.show(oldDrawable);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setFragment(androidx.fragment.app.Fragment fragment) {
        Preconditions.checkMainThread();
        appFm = null;
        supportFm = fragment == null
                ? null
                : new WeakReference<>(fragment);
    }

    public void setFragment(Fragment fragment) {
        Preconditions.checkMainThread();
        appFm = fragment == null
                ? null
                : new WeakReference<>(fragment);
        supportFm = null;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (plane == null) {
            super.setImageBitmap(bm);
        } else {
            // ImageViewTarget.of binds a target if none exists, so this cancel also runs when
            // nothing was loading; a null bitmap clears the plane.
            ImageViewTarget.of(this).cancelLoading();
            plane.show(bm == null
                ? null
                : new SingleBitmapDrawable(bm));
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (plane == null) {
            super.setImageDrawable(drawable);
        } else {
            ImageViewTarget.of(this).cancelLoading();
            plane.show(drawable);
        }
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        if (plane == null) {
            super.setImageMatrix(matrix);
        } else {
            plane.setStyle(ImageStyle.MATRIX, matrix);
        }
    }

    /**
     * Must run on the main thread; a fragment whose weak reference has been cleared is skipped and
     * the next candidate is used.
     */
    public void setImageObject(Object object) {
        Preconditions.checkMainThread();

        Loader loader;

        Fragment appFragment;
        androidx.fragment.app.Fragment supportFragment;

        if (supportFm != null && (supportFragment = supportFm.get()) != null) {
            loader = Graffito.with(supportFragment);
        } else if (appFm != null && (appFragment = appFm.get()) != null) {
            loader = Graffito.with(appFragment);
        } else {
            loader = Graffito.with(getContext());
        }

        loader.from(object)
            .apply(options)
            .into(this);
    }

    /**
     * Like the bitmap and drawable setters, this cancels any pending load.
     */
    @Override
    public void setImageResource(int resId) {
        if (plane == null) {
            super.setImageResource(resId);
        } else {
            ImageViewTarget.of(this).cancelLoading();
            plane.show(Drawables.fromRes(getContext(), resId));
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        if (plane == null) {
            super.setImageURI(uri);
        } else {
            // The URI goes through the asynchronous loader instead of being decoded on the spot as
            // ImageView would do.
            setImageObject(uri);
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (plane == null) {
            super.setScaleType(scaleType);
        } else {
            // Stored as the plane's SCALE style; the view itself keeps FIT_XY.
            plane.setStyle(ImageStyle.SCALE, Scale.from(scaleType));
        }
    }

}
