/*
 * Draws the given bounds as a rounded rectangle with the caller's paint, taking the corner radii
 * either in pixels or as percentages.
 */
package espresso.graphics.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class RoundRectEffect implements GraphicsEffect {

    public enum Unit {
        ABSOLUTE,
        PERCENT
    }

    private Unit mUnit;
    private RectF mRect = new RectF();

    private int mRadiusX;

    private int mRadiusY;

    @Override
    public boolean draw(Canvas canvas, Rect rect, Paint paint) {
        // Copies into a reused RectF because drawRoundRect takes float bounds.
        mRect.set(rect);
        if (mUnit == Unit.PERCENT) {
            // Both radii are scaled by the width, so on a rect 200 pixels wide, 10 percent gives
            // 20 pixels on each axis.
            canvas.drawRoundRect(mRect, mRadiusX * rect.width() * 1.0f / 100, mRadiusY * rect.width() * 1.0f / 100, paint);
        } else {
            canvas.drawRoundRect(mRect, mRadiusX, mRadiusY, paint);
        }
        return true;
    }

    @Override
    public void setupPaint(Paint paint) {

    }
}
