/*
 * Draws a circular progress ring with two progress layers: a full base circle, then a secondary
 * arc, then the primary progress arc on top. Both arcs start at the top and sweep clockwise.
 * Values come from XML attributes in the constructor, and the setters clamp them to 0..max and
 * schedule a redraw. onDraw recomputes all geometry from the current width on every frame.
 */
package com.qq.qcloud.widget.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.res.PullToRefreshAttrs;

/**
 * 圆型的一个进度条,包括两层的进度条.
 */
public class CircleProcessBar extends View {

    /**
     * Set from the view width in onDraw; radius leaves half the stroke inside the view, so width
     * 200 with stroke 10 gives center 100 and radius 95.
     */
    public int center, radius;
    public int primaryColor; //第一层圆环颜色
    public int progressColor; //第一层圆环显示进度的颜色
    public int backgroundColor; //第二层圆环颜色
    public float strokeWidth;//圆环宽度

    public RectF progressBounds;
    public RectF secondaryBounds;

    public int max;                //总进度
    public int progress;           //一层进度的进度
    public int secondaryProgress;  //第二层进度的进度

    public Paint paint;
    public int viewHeight;
    public int viewWidth;

    public CircleProcessBar(Context context) {
        this(context, null);
    }

    public CircleProcessBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProcessBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        // Indices refer to the CircleProcessBar attribute array. The defaults are a red base ring,
        // gray secondary arc, blue progress arc, 10px stroke and max 100.
        TypedArray attr = context.obtainStyledAttributes(attributeSet, PullToRefreshAttrs.CircleProcessBar);
        primaryColor = attr.getColor(1, Color.RED);
        backgroundColor = attr.getColor(6, Color.GRAY);
        progressColor = attr.getColor(5, Color.BLUE);
        strokeWidth = attr.getDimension(0, 10f);
        max = attr.getInteger(2, 100);

        progress = attr.getInteger(3, 0);
        secondaryProgress = attr.getInteger(4, 0);
        progressBounds = new RectF();
        secondaryBounds = new RectF();
        attr.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (paint == null) {
            paint = new Paint();
        }
        viewWidth = getWidth();
        viewHeight = getHeight();

        // Only the width is used, so the ring is centred at (width/2, width/2) and sized to the
        // width even when the height differs.
        center = viewWidth / 2;
        radius = (int) (center - strokeWidth / 2);

        //一层圆环的画法
        //画一开始第一层圆环
        paint.setColor(primaryColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(center, center, radius, paint);


        // 第二层圆环的画法
        paint.setStrokeWidth(strokeWidth);
        // Start angle 270 is the top of the circle. The sweep uses integer math, so
        // secondaryProgress 25 of max 100 gives 90 degrees, and max 0 draws a full circle.
        paint.setColor(backgroundColor);
        //圆弧范围
        secondaryBounds.set(center - radius, center - radius, center + radius, center + radius);
        //圆弧设置抗锯齿
        paint.setAntiAlias(true);
        //外面绘制的样式
        paint.setStyle(Paint.Style.STROKE);
        //画圆弧
        canvas.drawArc(secondaryBounds, 270, max != 0 ? secondaryProgress * 360 / max : 360, false, paint);


        //第一层进度显示
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(progressColor);
        // Drawn after the secondary arc, so the primary progress covers it where they overlap.
        progressBounds.set(center - radius, center - radius, center + radius, center + radius);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        //画进度
        canvas.drawArc(progressBounds, 270, max != 0 ? progress * 360 / max : 360, false, paint);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置最大值
     */
    public void setMax(int max) {
        // A negative max becomes 0, for which onDraw draws full arcs; current values above the new
        // max are lowered to it.
        if (max < 0) {
            max = 0;
        }
        if (max != this.max) {
            this.max = max;
            if (this.progress > max) {
                this.progress = max;
            }
            if (this.secondaryProgress > max) {
                this.secondaryProgress = max;
            }
            postInvalidate();
        }
    }

    /**
     * Clamped to 0..max; postInvalidate lets this be called from a thread other than the UI
     * thread.
     */
    public void setProgress(int progress) {
        if (progress > max)
            this.progress = max;
        else if (progress < 0)
            this.progress = 0;
        else
            this.progress = progress;
        postInvalidate();
    }

    public void setSecondaryProgress(int secondaryProgress) {
        if (secondaryProgress > max)
            this.secondaryProgress = max;
        else if (secondaryProgress < 0)
            this.secondaryProgress = 0;
        else
            this.secondaryProgress = secondaryProgress;
        postInvalidate();
    }

}
