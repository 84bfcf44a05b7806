package corona.graffito.visual;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Paints a kind of drawable inside an outline, through a paint that fills the outline shape.
 */
public interface OutlineDrawer {

    /**
     * Prepare the paint that fills an outline with the drawable.
     *
     * @param drawable  The drawable to paint
     * @param matrix    Matrix from the drawable to the canvas
     * @param outBounds Bounds of the outline
     * @return The paint, or null if the drawable cannot be painted this way
     */
    Paint beginOutlineOf(Drawable drawable, Matrix matrix, RectF outBounds);

    /**
     * Finish what {@link #beginOutlineOf(Drawable, Matrix, RectF)} started.
     */
    void endOutlineOf(Drawable drawable, Paint outPaint);

    /**
     * Drop what was kept for the drawable.
     */
    void cleanOutlineOf(Drawable drawable);
}
