package corona.graffito.visual;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A drawable that can paint itself inside an outline: it hands out a paint (usually with a shader)
 * that fills the outline shape.
 */
public interface Outlineable {

    /**
     * Prepare the paint to fill an outline.
     *
     * @param matrix Matrix from the drawable to the canvas
     * @param clip   Bounds of the outline
     * @return Paint that fills the outline, or null if the drawable cannot
     */
    Paint beginOutline(Matrix matrix, RectF clip);

    /**
     * Finish an outline started by {@link #beginOutline(Matrix, RectF)}.
     */
    void endOutline(Paint paint);

    /**
     * Drop what was kept for outline drawing.
     */
    void cleanOutline();
}
