/*
 * Adapts a bitmap decoder into a drawable decoder, forwarding acceptance and decoding to it
 * unchanged. Only when the policy gives HARD_BLOCK for drawables is the result inspected. In that
 * mode, bitmaps too large for one GPU texture are split into a LargeBitmapImage and the bitmap
 * image is closed afterwards.
 */
package corona.graffito.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import corona.graffito.bitmap.BitmapException;
import corona.graffito.util.Hardware;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;

public class BitmapDrawableDecoder<R> extends Decoder<R, Drawable> {

    public static <R> BitmapDrawableDecoder<R> wrap(Decoder<R, Bitmap> decoder) {
        return new BitmapDrawableDecoder<>(decoder);
    }

    private final Decoder<R, Bitmap> bitmapDecoder;

    public BitmapDrawableDecoder(Decoder<R, Bitmap> bitmapDecoder) {
        this.bitmapDecoder = bitmapDecoder;
    }

    @Override
    public boolean accept(R input, Options options) {
        return bitmapDecoder.accept(input, options);
    }

    @Override
    public Image<Drawable> decode(R input,
                                  int reqWidth, int reqHeight,
                                  Sampler sampler, Quality quality, HACPolicy hacPolicy,
                                  Options options) throws DecodeException {
        // The wrapped decoder gets the same policy, so its own mode for Bitmap still decides
        // sampling before this step.
        Image<Bitmap> bitmapImage = bitmapDecoder.decode(
                input, reqWidth, reqHeight, sampler, quality, hacPolicy, options);

        if (hacPolicy.getHACMode(Drawable.class) != HACMode.HARD_BLOCK) {
            return new BitmapDrawableImage(bitmapImage);
        }

        final int MAX_TEXTURE_SIZE = Hardware.maxTextureSize();

        final Bitmap bitmap = bitmapImage.get();
        // The image is closed before throwing so its bitmap is not left held.
        if (bitmap == null) {
            Objects.closeSilently(bitmapImage);
            throw new DecodeException("Unable to create bitmap drawable, bitmap decode null.");
        }

        final Bitmap.Config config = bitmap.getConfig();

        // Only 32-bit and 16-bit bitmaps are split; a side equal to the limit already counts as
        // too large, and other configs fall through to the plain wrapper.
        if ((bitmap.getWidth() >= MAX_TEXTURE_SIZE || bitmap.getHeight() >= MAX_TEXTURE_SIZE) &&
                (config == Bitmap.Config.ARGB_8888 || config == Bitmap.Config.RGB_565)) {
            try {
                return new LargeBitmapImage(bitmap, MAX_TEXTURE_SIZE, MAX_TEXTURE_SIZE,
                        bitmapImage.getScale(), bitmapImage.hasAlpha());
            } catch (BitmapException e) {
                throw new DecodeException("Unable to create large bitmap drawable.", e);
            } finally {
                // Closed whether or not construction succeeded, so the caller never receives a
                // handle to this bitmap image.
                Objects.closeSilently(bitmapImage);
            }
        }

        return new BitmapDrawableImage(bitmapImage);
    }
}
