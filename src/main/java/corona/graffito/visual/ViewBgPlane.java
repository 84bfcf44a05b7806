package corona.graffito.visual;

import android.graphics.drawable.Drawable;
import android.view.View;

import corona.graffito.util.Preconditions;

/**
 * A special view plane used as view's background to display the image.
 */
public class ViewBgPlane extends DrawablePlane {

    /**
     * Get the view background plane which attaches the specified view before.
     *
     * @param view The view to find.
     * @return Return the found view background plane, or null.
     */
    public static ViewBgPlane get(View view) {
        // Reads and may later replace the view background, so it must run on the main thread.
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(view, "view == null.");
        Drawable background = view.getBackground();
        if (null != background && (background instanceof ViewBgPlane)) {
            return (ViewBgPlane) background;
        }
        return null;
    }

    /**
     * Get or create a view background plane for the specified view.
     *
     * @param view The view to get or create background plane.
     * @return Return the found or a new created view background plane.
     */
    public static ViewBgPlane of(View view) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(view, "view == null.");
        Drawable background = view.getBackground();
        if (null != background && (background instanceof ViewBgPlane)) {
            return (ViewBgPlane) background;
        }
        // Only reached when the view has no plane yet, so calling this repeatedly never stacks
        // planes.
        ViewBgPlane plane = new ViewBgPlane();
        // The previous background is handed to the new plane so it stays visible until an image is
        // applied; FIT_XY stretches it over the whole view the way a plain background would be
        // drawn.
        view.setBackgroundDrawable(plane.setStyle(ImageStyle.SCALE, Scale.FIT_XY).show(background));
        return plane;
    }
}
