/*
 * Outlines an image as the largest circle centred in the given bounds, and reports a square size
 * equal to the image's smaller positive side.
 */
package corona.graffito.visual;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class CircleOutline implements Outline {

    @Override
    public void draw(Canvas canvas, RectF bounds, Paint paint) {
        canvas.drawCircle(bounds.centerX(), bounds.centerY(),
                Math.min(bounds.width(), bounds.height()) / 2, paint);
    }

    @Override
    public int getHeight(int imgWidth, int imgHeight) {
        return getWidth(imgWidth, imgHeight);
    }

    @Override
    public int getWidth(int imgWidth, int imgHeight) {
        // A side of zero or less is treated as unknown and the other side is used, e.g. (0, 80)
        // gives 80 and (120, 80) gives 80.
        return imgWidth <= 0 ? imgHeight : (imgHeight <= 0 ? imgWidth : Math.min(imgWidth, imgHeight));
    }

    @Override
    public Outline clone() {
        return new CircleOutline();
    }

}
