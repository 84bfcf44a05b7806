/*
 * Connects load results to a plain ImageView. BINDER keeps one ImageViewTarget per view: get()
 * looks up a bound target and of() binds through BINDER. The view counts as attached once it has
 * an ImageViewPlane, and onViewAttached installs one. Results are shown through the plane, and
 * onImageApplied reports false when no plane is present.
 */
package corona.graffito.visual;

import android.widget.ImageView;

import corona.graffito.image.Image;
import corona.graffito.util.Options;

public class ImageViewTarget extends ViewTarget<Object, ImageView> {

    public final static ViewTargetBinder<ImageView, Object> BINDER = new ViewTargetBinder<ImageView, Object>() {
        @Override
        public ViewTarget<Object, ImageView> create(ImageView view) {
            return new ImageViewTarget(view);
        }
    };

    public static ViewTarget<Object, ImageView> get(ImageView view) {
        return BINDER.getMapped(view);
    }

    public static ViewTarget<Object, ImageView> of(ImageView view) {
        return BINDER.bind(view);
    }

    public ImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    public boolean isViewAttached(ImageView view) {
        return ImageViewPlane.get(view) != null;
    }

    @Override
    public boolean onImageApplied(ImageView view, Image<?> plane, Options options) {
        ImagePlane imagePlane = ImageViewPlane.get(view);
        if (imagePlane == null) {
            return false;
        } else {
            imagePlane.show(plane, options);
            return true;
        }
    }

    /**
     * ImageViewPlane.of installs a plane when missing, so attaching always succeeds.
     */
    @Override
    public boolean onViewAttached(ImageView view) {
        ImageViewPlane.of(view);
        return true;
    }

}
