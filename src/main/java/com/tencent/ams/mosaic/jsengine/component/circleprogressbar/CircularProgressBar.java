/*
 * A View that draws a circular progress ring: a full grey circle as the track and a white arc
 * starting at the top, going clockwise, whose sweep is progress times 360 degrees. Paints and the
 * arc rectangle are built once in initPaints and reused by every draw. The colour and width
 * setters only change the paints and show on the next redraw. setProgress stores the value and
 * passes invalidate to AdListener.runOnUiThread.
 */
package com.tencent.ams.mosaic.jsengine.component.circleprogressbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import mf.AdListener;

public class CircularProgressBar extends View {

    public Paint backgroundPaint;
    public Paint foregroundPaint;
    public float progress = 0f;
    public RectF arcBounds;
    public float strokeWidth;

    public CircularProgressBar(Context context) {
        super(context);
        initPaints();
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Every constructor calls this, so the paints exist before any setter or draw; both paints
     * share one stroke width taken from AdListener.dp2px(4f).
     */
    public final void initPaints() {
        strokeWidth = AdListener.dp2px(4f);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(Color.GRAY);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

        foregroundPaint = new Paint();
        foregroundPaint.setAntiAlias(true);
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeWidth(strokeWidth);
        foregroundPaint.setColor(Color.WHITE);
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND);

        arcBounds = new RectF();
    }

    @SuppressLint("NewApi")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The arc is inset by padding plus half the stroke so the stroke stays inside the padded
        // area, e.g. 100x100 with no padding and stroke 8 gives bounds 4..96.
        int width = getWidth();
        int height = getHeight();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // 计算圆弧的边界矩形，添加边距
        arcBounds.set(paddingLeft + strokeWidth / 2, paddingTop + strokeWidth / 2,
                width - paddingRight - strokeWidth / 2, height - paddingBottom - strokeWidth / 2);

        // 绘制背景圆
        canvas.drawArc(arcBounds, 0, 360, false, backgroundPaint);

        // 绘制前景圆（进度），顺时针扫描
        canvas.drawArc(arcBounds, -90, progress * 360, false, foregroundPaint);
    }

    /**
     * 设置背景颜色
     */
    public void setBarBackground(int color) {
        backgroundPaint.setColor(color);
    }

    /**
     * 设置前景颜色
     */
    public void setBarForeground(int color) {
        foregroundPaint.setColor(color);
    }

    /**
     * 设置进度条宽度
     */
    public void setBarWidth(float width) {
        // Updates both paints so the track and the arc keep the same width; the bounds follow on
        // the next draw.
        strokeWidth = width;
        backgroundPaint.setStrokeWidth(strokeWidth);
        foregroundPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * 设置进度，范围 0 到 1
     */
    public void setProgress(float progress) {
        // Not clamped: values of 1 or more draw a full ring, and negative values sweep
        // counter-clockwise from the top.
        this.progress = progress;
        AdListener.runOnUiThread(this::invalidate);
    }
}
