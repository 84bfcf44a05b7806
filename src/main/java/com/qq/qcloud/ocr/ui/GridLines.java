/*
 * Draws a rule-of-thirds guide: two vertical and two horizontal half-transparent blue lines of
 * stroke 2 that split the view into nine equal cells, recomputed from the current size on each
 * draw.
 */
package com.qq.qcloud.ocr.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GridLines extends View {
    private final Paint gridPaint;

    public GridLines(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint = new Paint();
        gridPaint.setStrokeWidth(2);
        gridPaint.setColor(Color.argb(128, 0, 163, 253));
    }

    public GridLines(Context context) {
        this(context, null);
    }

    /**
     * 绘制的网格
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float width = getWidth();
        final float height = getHeight();
        final float dw = width / 3;
        final float dh = height / 3;
        // i takes 1 and 2, giving lines at one and two thirds; width 900 puts them at x 300 and
        // 600.
        for (int i = 1; i < 3; ++i) {
            canvas.drawLine(dw * i, 0, dw * i, height, gridPaint);
            canvas.drawLine(0, dh * i, width, dh * i, gridPaint);
        }
    }
}
