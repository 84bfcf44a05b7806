/*
 * Draws a 3-by-3 guide grid over the whole view: two vertical and two horizontal lines at thirds
 * of its current width and height. They use a 2-pixel, half-transparent blue paint.
 */
package com.qq.qcloud.ai.ocr.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GridLines extends View {
    public final Paint gridPaint = new Paint();

    public GridLines(Context context) {
        this(context, null);
    }

    public GridLines(Context context, AttributeSet attrs) {
        super(context, attrs);

        gridPaint.setStrokeWidth(2);
        gridPaint.setColor(Color.argb(128, 0, 163, 253));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float left = 0;
        float top = 0;

        float right = getWidth();
        float bottom = getHeight();

        // For a 300 by 600 view the steps are 100 and 200, so the loop draws verticals at x 100
        // and 200 and horizontals at y 200 and 400.
        float xOffset = (right - left) / 3;
        float yOffset = (bottom - top) / 3;

        for(int i = 1; i < 3; i++) {
            canvas.drawLine(xOffset * i, top, xOffset * i, bottom, gridPaint);
            canvas.drawLine(left, yOffset * i, right, yOffset * i, gridPaint);
        }
    }
}
