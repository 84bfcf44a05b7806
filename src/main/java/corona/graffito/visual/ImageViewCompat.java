/*
 * Static helpers that read an ImageView's drawable, image matrix and scale type, taking them from
 * the view's image plane when one is installed and from the stock ImageView getters otherwise.
 * Each method must run on the main thread and rejects a null view through Preconditions before it
 * looks up the plane.
 */
package corona.graffito.visual;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import corona.graffito.util.Preconditions;

/**
 * Compatible implementations for some {@link ImageView} framework methods
 * on wrapped/decorated views.
 */
public final class ImageViewCompat {

    public static Drawable getDrawable(ImageView view) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(view);

        DrawablePlane plane = ImageViewPlane.get(view);
        if (plane != null) {
            return plane.getDrawable();
        }

        return view.getDrawable();
    }

    /**
     * @return Can not return null.
     */
    public static Matrix getImageMatrix(ImageView view) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(view);

        DrawablePlane plane = ImageViewPlane.get(view);
        if (plane != null) {
            Matrix matrix = plane.getStyle(ImageStyle.MATRIX);
            // A plane with no MATRIX style yields a new identity Matrix so the result is never
            // null; that Matrix is not stored, so editing it leaves the plane unchanged.
            if (matrix == null) {
                matrix = new Matrix();
            }
            return matrix;
        }

        return view.getImageMatrix();
    }

    public static ImageView.ScaleType getScaleType(ImageView view) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(view);

        DrawablePlane plane = ImageViewPlane.get(view);
        if (plane != null) {
            Scale scale = plane.getStyle(ImageStyle.SCALE);
            // A null SCALE style gives a null ScaleType instead of a default.
            return scale == null
                    ? null
                    : scale.scaleType;
        }

        return view.getScaleType();
    }

    private ImageViewCompat() {}

}
