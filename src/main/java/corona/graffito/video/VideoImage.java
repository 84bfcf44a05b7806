/*
 * Wraps a video frame bitmap as a BitmapImage, passing false as the base's last flag, and always
 * reports itself as expensive; clone copies through the BitmapImage copy constructor.
 */
package corona.graffito.video;

import android.graphics.Bitmap;

import corona.graffito.image.BitmapImage;
import corona.graffito.memory.Releaser;

public class VideoImage extends BitmapImage {

    public VideoImage(Bitmap src, Releaser<? super Bitmap> releaser, double weight) {
        super(src, releaser, weight, false);
    }

    public VideoImage(BitmapImage other) {
        super(other);
    }

    @Override
    public VideoImage clone() {
        return new VideoImage(this);
    }

    @Override
    public boolean isExpensive() {
        return true;
    }
}
