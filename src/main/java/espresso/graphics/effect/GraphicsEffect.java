package espresso.graphics.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * An effect that draws an image's bitmap paint into its bounds in its own shape.
 */
public interface GraphicsEffect {

    /** Draws into rect with paint; returns true when the effect drew. */
    boolean draw(Canvas canvas, Rect rect, Paint paint);

    /** Adjusts the paint before drawing. */
    void setupPaint(Paint paint);
}
