/*
 * Wraps an already-built Drawable as an Image without decoding anything. accept admits any
 * non-null drawable, and decode ignores the requested size, sampler, quality and HAC policy and
 * returns a DrawableImage around the same instance.
 */
package corona.graffito.image;

import android.graphics.drawable.Drawable;

import corona.graffito.util.Options;

public class DrawableDecoders {


    /**
     * A single stateless instance that callers can share.
     */
    public static final DrawableDecoder DRAWABLE_DECODER = new DrawableDecoder();


    public static class DrawableDecoder extends Decoder<Drawable, Drawable> {

        @Override
        public boolean accept(Drawable data, Options options) {
            return data != null;
        }

        @Override
        public Image<Drawable> decode(
                Drawable source,
                int width,
                int height,
                Sampler sampler,
                Quality quality,
                HACPolicy hacPolicy,
                Options options
        ) throws DecodeException {
            return new DrawableImage(source);
        }
    }
}
