package corona.graffito.visual;

import android.graphics.drawable.Drawable;

import corona.graffito.image.Image;
import corona.graffito.util.Options;

/**
 * A surface that shows one image or drawable at a time, with styles (scale, outline, transition,
 * placeholders...) applied to what it shows.
 *
 * @param <R> The plane class itself, for chaining
 */
public interface ImagePlane<R extends ImagePlane<R>> {

    /**
     * @return The drawable that the plane draws
     */
    Drawable getDrawable();

    <T> T getStyle(ImageStyle<T> style);

    <T> R setStyle(ImageStyle<T> style, T value);

    <T> R clearStyle(ImageStyle<T> style);

    /**
     * Show nothing.
     */
    R clear();

    R show(Drawable source);

    R show(Drawable source, Options style);

    /**
     * Show an image; the plane takes a handle on it and the caller keeps its own.
     */
    R show(Image<?> image);

    R show(Image<?> image, Options style);

    /**
     * @return True if an animated image is playing
     */
    boolean isPlaying();

    R play();

    R stop();
}
