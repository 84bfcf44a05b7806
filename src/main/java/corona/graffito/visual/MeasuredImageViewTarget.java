/*
 * ImageView handling like ImageViewTarget, built on MeasuredViewTarget, which is constructed with
 * an explicit width and height. The view counts as attached when it has an ImageViewPlane, and
 * onViewAttached installs one. Results are shown through that plane, and onImageApplied returns
 * false when there is none.
 */
package corona.graffito.visual;

import android.widget.ImageView;

import corona.graffito.image.Image;
import corona.graffito.util.Options;

public class MeasuredImageViewTarget extends MeasuredViewTarget<Object, ImageView> {

    public MeasuredImageViewTarget(ImageView view, int width, int height) {
        super(view, width, height);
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

    @Override
    public boolean onViewAttached(ImageView view) {
        ImageViewPlane.of(view);
        return true;
    }

}
