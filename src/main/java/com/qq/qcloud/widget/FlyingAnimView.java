package com.qq.qcloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a dot that flies along a curve from start to end and fades and shrinks near the end.
 */
public class FlyingAnimView extends View {
    public Paint paint;
    public Path path;
    public PathMeasure pathMeasure;

    public float startX, startY, endX, endY;

    public float maxRadius =  60;
    public float minRadius = 0;

    public int alpha;
    /**
     * No alpha byte, so this background is fully transparent.
     */
    public int backgroundColor = 0xFF4C22;

    public float radius;

    /**
     * index of animation start fade out action
     */
    public float fadeStart = 0.8f;

    public float animValue;

    public FlyingAnimView(Context context) {
        super(context);
        initPaints();
    }

    public FlyingAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public FlyingAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     *
     * @param startX
     *          landed position X of the view
     * @param startY
     *          landed position Y of the view
     * @param endX
     *          destination position X of the view
     * @param endY
     *          destination position Y of the view
     */
    public void setFlightPoints(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        // The dot first rises half the largest radius straight up before curving toward the end.
        float ctrlOffset = maxRadius/2;

        path.reset();
        path.moveTo(this.startX, this.startY);
        path.lineTo(this.startX, this.startY - ctrlOffset);
        // Control point sits above the start X, a third of the way down the summed Y's, giving the
        // arc.
        path.quadTo(this.startX, (this.startY + this.endY - ctrlOffset) / 3, this.endX, this.endY);

        pathMeasure.setPath(path, false);
    }

    public void initPaints() {
        paint = new Paint();
        path = new Path();
        pathMeasure = new PathMeasure();
        setBackgroundColor(backgroundColor);
    }

    /**
     * 设置圆点的最大和最小尺寸
     */
    public void setRadiusRange(float maxRadius, float minRadius) {
        this.maxRadius = maxRadius;
        this.minRadius = minRadius;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // get current position
        float[] pos = {0f, 0f};
        // animValue 0..1 is the fraction of the path length.
        pathMeasure.getPosTan(pathMeasure.getLength() * animValue, pos, null);
        paint.setColor(0xFFFF0000);
        paint.setAntiAlias(true);
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.FILL);

        // draw circle in current position
        canvas.drawCircle(pos[0], pos[1], radius, paint);
    }

    /**
     * Example with fadeStart 0.8, maxRadius 60, minRadius 0: at 0.9 alpha is 127 and radius 30; at
     * 0.95 alpha is 63 and radius 15; at 1 both are 0.
     */
    public void setCurAnimValue(float animValue) {
        this.animValue = animValue;
        if (animValue < fadeStart) {
            // at this scope, alpha value remain original and radius be half
            this.alpha = 255;
            this.radius = maxRadius/2;
        } else if (animValue < fadeStart + (1 - fadeStart) / 2) {
            // at this scope, linear gradient and radius keep half
            this.alpha = (int) (255 * (1 - animValue) / (1 - fadeStart));
            this.radius = maxRadius/2;
        } else {
            // at this scope, linear gradient and radius gradient
            this.alpha = (int) (255 * (1 - animValue) / (1 - fadeStart));
            this.radius = minRadius + (maxRadius/2 - minRadius) * 2 * (1 - animValue) / (1 - fadeStart);
        }

        invalidate();
    }
}
