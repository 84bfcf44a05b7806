/*
 * Fills a four-cornered polygon over the view, for example an outline detected around a document.
 * setQuad takes eight floats as x,y pairs for four corners, converts them to view pixels once and
 * stores them in corners. onDraw fills the polygon from those stored points. When the input has
 * fewer than eight values, setQuad uses a fallback rectangle set 20 pixels inside the view
 * instead. Drawing only starts after the first setQuad call.
 */
package com.qq.qcloud.ocr.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

public class QuadDetectBox extends View {

    /**
     * Pixel positions for the corners, computed when setQuad is called. They are not recomputed if
     * the view is resized later.
     */
    private final PointF[] corners = new PointF[]
            { new PointF(), new PointF(), new PointF(), new PointF() };
    private final Paint outlinePaint = new Paint();
    private final Paint fillPaint = new Paint();

    /**
     * The caller's array is stored by reference, not copied. In the fallback case it holds pixel
     * values rather than fractions.
     */
    private float[] quad;

    public QuadDetectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.argb(0x4D, 0x29, 0x80, 0xFF));
    }

    public QuadDetectBox(Context context) {
        this(context, null);
    }

    /**
     * Valid input is treated as fractions of the measured size. For example, x 0.5 in a 400-wide
     * view gives 200. Arrays.equals makes a repeated identical array a no-op.
     */
    public void setQuad(float[] quad) {
        if (!Arrays.equals(quad, this.quad)) {
            // The fallback corners run top-left, bottom-left, bottom-right, top-right. They are
            // based on getX and getY, the view's offset in its parent, plus the measured size.
            if (quad == null || quad.length < 8) {
                this.quad = new float[8];
                this.quad[1] = getY() + 20;
                this.quad[0] = getX() + 20;
                this.quad[3] = getY() + getMeasuredHeight() - 20;
                this.quad[2] = getX() + 20;
                this.quad[5] = getY() + getMeasuredHeight() - 20;
                this.quad[4] = getX() + getMeasuredWidth() - 20;
                this.quad[7] = getY() + 20;
                this.quad[6] = getX() + getMeasuredWidth() - 20;
                for (int i = 0; i < 4; i++) {
                    corners[i].set(this.quad[2 * i], this.quad[2 * i + 1]);
                }
            } else {
                this.quad = quad;
                float width = getMeasuredWidth();
                float height = getMeasuredHeight();
                for (int i = 0; i < 4; i++) {
                    corners[i].set(this.quad[2 * i] * width, this.quad[2 * i + 1] * height);
                }
            }
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setQuad has stored a quad. The path is rebuilt on every draw from
        // the cached corners.
        if (quad != null) {
            Path path = new Path();
            path.moveTo(corners[0].x, corners[0].y);
            path.lineTo(corners[1].x, corners[1].y);
            path.lineTo(corners[2].x, corners[2].y);
            path.lineTo(corners[3].x, corners[3].y);
            path.lineTo(corners[0].x, corners[0].y);
            path.close();
            canvas.drawPath(path, fillPaint);
        }
    }
}
