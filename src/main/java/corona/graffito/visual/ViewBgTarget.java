/*
 * Shows loaded images as a view's background by routing target callbacks to the background plane
 * drawable. BINDER keeps one target per view: of creates it on demand, while get only looks one
 * up. When loading starts, onViewAttached installs the plane, and each later image is shown on
 * that plane.
 */
package corona.graffito.visual;

import android.view.View;

import corona.graffito.image.Image;
import corona.graffito.util.Options;

public class ViewBgTarget extends ViewTarget<Object, View> {

    public static final ViewTargetBinder<View, Object> BINDER = new ViewTargetBinder<View, Object>() {
        @Override
        public ViewTarget<Object, View> create(View view) {
            return new ViewBgTarget(view);
        }
    };

    public static ViewTarget<Object, View> get(View view) {
        return BINDER.getMapped(view);
    }

    public static ViewTarget<Object, View> of(View view) {
        return BINDER.bind(view);
    }

    private ViewBgTarget(View view) {
        super(view);
    }

    @Override
    public boolean isViewAttached(View view) {
        return null != ViewBgPlane.get(view);
    }

    @Override
    public boolean onImageApplied(View view, Image<?> image, Options options) {
        // Returning false makes the caller close the image rather than keep it.
        ImagePlane plane = ViewBgPlane.get(view);
        if (null != plane) {
            plane.show(image, options);
            return true;
        }
        return false;
    }

    @Override
    public boolean onViewAttached(View view) {
        // Always succeeds, because of wraps any existing background in a new plane instead of
        // failing.
        ViewBgPlane.of(view); // Create or attach the view background plane.
        return true;
    }
}
