package corona.graffito.visual;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Custom shape drawn onto a Canvas with a Paint inside the given bounds.
 *
 * @see ImageStyle#OUTLINE_MODE
 * @see Outline.Mode
 * @see Paint
 * @see RectF
 * @see Canvas
 */
public interface Outline extends Cloneable {
    /**
     * Mode when drawing a {@link Outline} onto a Canvas.
     */
    enum Mode {
        /**
         * CONTAINER, IMAGE and AUTOMATIC select how an outline is drawn; see
         * ImageStyle#OUTLINE_MODE.
         */
        CONTAINER,

        IMAGE,

        AUTOMATIC,
    }

    /**
     * Clone this instance of {@link Outline}.
     *
     * @return A cloned instance of the {@link Outline}.
     */
    Outline clone();

    /**
     * Draw custom works onto the given canvas.
     *
     * @param canvas The canvas to draw on.
     * @param bounds The bounds to draw in.
     * @param paint  The paint to draw with.
     */
    void draw(Canvas canvas, RectF bounds, Paint paint);

    /**
     * Get the height of the {@link Outline}, with the given {@code width} and
     * {@code height}.
     *
     * @param w The width that could use.
     * @param h The height that could use.
     * @return The height of the {@link Outline}.
     * @see #getWidth(int, int)
     */
    int getHeight(int w, int h);

    /**
     * Get the width of the {@link Outline}, with the given {@code width} and
     * {@code height}.
     *
     * @param w The width that could use.
     * @param h The height that could use.
     * @return The width of the {@link Outline}.
     * @see #getHeight(int, int)
     */
    int getWidth(int w, int h);
}
