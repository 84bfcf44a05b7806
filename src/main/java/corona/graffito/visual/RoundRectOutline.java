/*
 * Draws a rounded rectangle through the given Paint, with corner radii either fixed in pixels or,
 * when relative, scaled from the bounds, and reports sizes unchanged.
 */
package corona.graffito.visual;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundRectOutline implements Outline {
    final float value;
    final boolean relative;

    public RoundRectOutline(float radii) {
        this(radii, false);
    }

    public RoundRectOutline(float radii, boolean relative) {
        value = radii;
        this.relative = relative;
    }

    @Override
    public void draw(Canvas canvas, RectF bounds, Paint paint) {
        if (relative) {
            // Relative radii are fractions of each side: value 0.1 on 200x100 bounds gives radii
            // 20 and 10.
            canvas.drawRoundRect(bounds, bounds.width() * value, bounds.height() * value, paint);
        } else {
            canvas.drawRoundRect(bounds, value, value, paint);
        }
    }

    @Override
    public Outline clone() {
        return new RoundRectOutline(value, relative);
    }

    @Override
    public int getHeight(int width, int height) {
        return height;
    }

    @Override
    public int getWidth(int width, int height) {
        return width;
    }
}
