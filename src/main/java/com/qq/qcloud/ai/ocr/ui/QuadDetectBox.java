/*
 * Fills a quadrilateral over the view in translucent blue. setQuad takes eight values as x,y pairs
 * for four corners, given as fractions of the view's measured size, and converts them to pixel
 * corners once. onDraw then traces corners 0 to 3 in order. Since the conversion happens only in
 * setQuad, a later size change does not move the corners until a different quad is set.
 */
package com.qq.qcloud.ai.ocr.ui;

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
    public final PointF[] corners = new PointF[]{new PointF(), new PointF(), new PointF(), new PointF()};
    public final Paint quadPaint = new Paint();

    public float[] quad;

    public QuadDetectBox(Context context) {
        this(context, null);
    }

    public QuadDetectBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        quadPaint.setStyle(Paint.Style.FILL);
        quadPaint.setColor(Color.argb(77, 41, 128, 255));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // quad only signals whether to draw. The pixel positions come from corners.
        if (quad != null) {
            Path path = new Path();
            path.moveTo(corners[0].x, corners[0].y);
            path.lineTo(corners[1].x, corners[1].y);
            path.lineTo(corners[2].x, corners[2].y);
            path.lineTo(corners[3].x, corners[3].y);
            path.lineTo(corners[0].x, corners[0].y);
            path.close();

            canvas.drawPath(path, quadPaint);
        }
    }

    public void setQuad(float[] quad) {
        // Arrays.equals compares contents and treats two nulls as equal. Passing the same array
        // object again after editing it also returns here, because this.quad holds that same
        // object.
        if(Arrays.equals(quad, this.quad)) return;

        // Fewer than eight values clears the box, and values past the eighth are ignored.
        if(quad == null || quad.length < 8) {
            this.quad = null;
        } else {
            this.quad = quad;

            float viewWidth = getMeasuredWidth();
            float viewHeight = getMeasuredHeight();

            for(int i = 0; i < 4; i++) {
                // Pair i holds corner i. For example, quad[2] = 0.5 and quad[3] = 0.25 in a 400 by
                // 800 view put corner 1 at (200, 200). A view that is not yet measured puts every
                // corner at (0, 0).
                corners[i].set(quad[i*2] * viewWidth, quad[i*2+1] * viewHeight);
            }
        }

        invalidate();
    }
}
