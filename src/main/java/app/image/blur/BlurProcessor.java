package app.image.blur;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import corona.graffito.GLang;
import corona.graffito.Graffito;
import corona.graffito.image.BitmapDrawableImage;
import corona.graffito.image.BitmapImage;
import corona.graffito.image.Image;
import corona.graffito.image.Processor;
import corona.graffito.source.KeyDigest;

/**
 * Blurs a loaded image for backgrounds: the bitmap is shrunk by SCALE and stretched back with
 * filtering, which smears out its detail.
 */
public class BlurProcessor implements Processor<Drawable> {

    private static final int SCALE = 8;

    @Override
    public Image<Drawable> process(@GLang.Final Image<Drawable> image, int desiredWidth, int desiredHeight) {
        if (!image.hasBitmap()) {
            return image;
        }
        Bitmap source = image.asBitmap();
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, width / SCALE), Math.max(1, height / SCALE), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, width, height, true);
        if (small != blurred) {
            small.recycle();
        }
        BitmapImage newImg = new BitmapImage(blurred, Graffito.get().bitmapEngine(), image.getScale(), image.hasAlpha());
        return new BitmapDrawableImage(newImg);
    }

    /**
     * Marks the cache key, so the blurred copy is not mixed up with the plain image.
     */
    @Override
    public void updateDigest(KeyDigest digest) {
        digest.update("blur".toCharArray());
    }
}
