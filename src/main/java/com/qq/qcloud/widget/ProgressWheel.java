/*
 * Draws a circular progress indicator whose arc is measured in degrees, built from a filled
 * circle, a full rim ring and a bar arc. Sizes and colors come from XML in parseAttributes.
 * onAttachedToWindow derives the bounds and sets up the paints, and onDraw paints from that state.
 * Animation runs through ProgressHandler: each message invalidates the view and, while spinning or
 * chasing targetProgress, posts the next message after delayMillis, advancing progress by
 * spinSpeed each time. setProgress jumps straight to a value, while setProgressWithAnimation lets
 * the handler step up to it.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import app.res.PullToRefreshAttrs;

import java.lang.ref.WeakReference;

public class ProgressWheel extends View
{

    public static int fullCircle = 360;

    // Sizes (with defaults)
    public int innerCircleRadius = 100;
    public int circleRadius = 80;
    public int rimWidth = 20;
    public int rimColor = 0xaadddddd;
    public int circleColor = 0;

    public int barWidth = 20;
    public int barLength = 60;
    public int barColor = 0xaa000000;
    public int barPadding = 10;

    public int paddingTop = 5;
    public int paddingBottom = 5;
    public int paddingLeft = 5;
    public int paddingRight = 5;

    public int textSize = 20;
    public int textColor = 0xff000000;
    public String text = "";
    public String[] splitText = {};

    // Paints
    public Paint barPaint = new Paint();
    public Paint circlePaint = new Paint();
    public Paint rimPaint = new Paint();
    public Paint textPaint = new Paint();

    // Rectangles
    public RectF outerBounds = new RectF();
    public RectF circleBounds = new RectF();
    public RectF progressBounds = new RectF();

    // The number of progress increments to make with each draw
    public int spinSpeed = 2;

    // The number of milliseconds to wait inbetween each draw
    public int delayMillis = 0;

    /**
     * Holds the view only through a weak reference, so queued animation messages do not keep a
     * discarded view reachable.
     */
    public Handler handler = new ProgressHandler(this);

    // This is the progress that is *actually* drawn. It will either
    // be equal to targetProgress or chase it inside a draw iteration.
    public int progress = 0;

    // The progress that we want to get to; -1 when there is none.
    public int targetProgress = -1;

    public boolean spinning = false;
    /**
     * Lower bound applied by setProgress and setProgressWithAnimation; zero unless set.
     */
    public int minProgress;

    // The constructor for the ProgressWheel
    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);

        parseAttributes(context.obtainStyledAttributes(attrs, PullToRefreshAttrs.ProgressWheel));
    }

    /**
     * Parse the attributes passed to the view from the XML
     * @param a the attributes to parse
     */
    public final void parseAttributes(TypedArray a) {
        // Attributes are read by index from the styleable array, each falling back to the field's
        // current default; getDimension converts dimension values to pixels, spinSpeed included.
        barWidth = (int)a.getDimension(
            2,
            barWidth
        );

        rimWidth = (int)a.getDimension(
            8,
            rimWidth
        );

        spinSpeed = (int)a.getDimension(
            9,
            spinSpeed
        );

        delayMillis = a.getInteger(4, delayMillis);
        // Only XML input is clamped here; setDelayMillis stores any value.
        if (delayMillis < 0) {
            delayMillis = 0;
        }

        barColor = a.getColor(
            0,
            barColor
        );

        barLength = (int)a.getDimension(
            1,
            barLength
        );

        textSize = (int)a.getDimension(
            11,
            textSize
        );

        textColor = a.getColor(
                10,
                textColor);

        barPadding = (int)a.getDimension(7,
                barPadding);

        rimColor = a.getColor(6,
                rimColor);

        circleColor = a.getColor(3,
                circleColor);

        // The TypedArray is released here, so it must not be read after this method.
        a.recycle();
    }

    public static class ProgressHandler extends Handler {
        public WeakReference<ProgressWheel> wheelRef;

        public ProgressHandler(ProgressWheel wheel){
            this.wheelRef = new WeakReference<ProgressWheel>(wheel);
        }

        @Override
        public void handleMessage(Message msg) {
            // The view may already have been collected; the message is then dropped and the loop
            // ends.
            ProgressWheel wheel = wheelRef.get();
            if (wheel == null){
                return;
            }

            // Next time we draw we want to update the angles.
            wheel.invalidate();

            if (wheel.spinning) {
                // Spinning wraps past 360 back to 0; e.g. with speed 2, 360 becomes 362 and then
                // 0.
                wheel.progress += wheel.spinSpeed;
                if (wheel.progress > 360) {
                    wheel.progress = 0;
                }

                // Where we'll post a message for ourselves in the future. Recursion!
                sendEmptyMessageDelayed(0, wheel.delayMillis);
            } else {
                // Chasing mode: e.g. progress 10, target 15 and speed 2 go 12, 14, then 16, which
                // snaps to 15 and clears the target; the one extra message that follows only
                // invalidates.
                if (wheel.targetProgress != -1) {
                    // Are we done animating?
                    if (wheel.progress < wheel.targetProgress) {
                        wheel.progress += wheel.spinSpeed;

                        // Have we gone too far?
                        if (wheel.progress >= wheel.targetProgress) {

                            // We have we gone too far, just set them to be equal and we're done.
                            wheel.progress = wheel.targetProgress;
                            wheel.targetProgress = -1;
                        }

                        // Come back later
                        sendEmptyMessageDelayed(0, wheel.delayMillis);
                    } else {
                        // Already at or past the target: snap to it and stop without posting
                        // again.
                        wheel.progress = wheel.targetProgress;
                        wheel.targetProgress = -1;
                    }
                }
            }
        }
    }

    /**
     * Recomputes the three drawing rectangles and the radii; e.g. width 200, right padding 5 and
     * bar width 20 give an inner radius of 87 and a circle radius of 68.
     */
    public final void updateBounds() {
        // The getPadding methods are overridden below to return these same fields, so these reads
        // return the stored values (5 by default, or what the setters stored), not the framework
        // padding.
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();

        // Bounds come from the layout params' width and height, not the measured size, so these
        // need to be explicit pixel sizes; each rectangle is inset further, by padding, then
        // barWidth, then barPadding.
        outerBounds = new RectF(paddingLeft,
                paddingTop,
                getLayoutParams().width - paddingRight,
                getLayoutParams().height - paddingBottom);

        circleBounds = new RectF(paddingLeft + barWidth,
                paddingTop + barWidth,
                getLayoutParams().width - paddingRight - barWidth,
                getLayoutParams().height - paddingBottom - barWidth);

        progressBounds = new RectF(paddingLeft + barWidth + barPadding,
            paddingTop + barWidth + barPadding,
            getLayoutParams().width - paddingRight - barWidth - barPadding,
            getLayoutParams().height - paddingBottom - barWidth - barPadding);

        //圆内圈半径
        innerCircleRadius =  (getLayoutParams().width - paddingRight - barWidth)/2;
        //绿环外半径
        circleRadius = innerCircleRadius - barWidth + 1;
    }

    public final void updatePaints() {
        barPaint.setColor(barColor);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);

        rimPaint.setColor(rimColor);
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);

        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
    }

    /**
     * Bounds and paints are computed here, and paints again only in setBarColor, so other size or
     * color setters take effect at the next attach.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        updateBounds();
        updatePaints();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // After the base draw, fills the background disc and then strokes the whole rim ring.
        super.onDraw(canvas);

        //背景,圆环
            canvas.drawCircle(circleBounds.width() / 2 + rimWidth + paddingLeft, circleBounds.height() / 2 + rimWidth + paddingTop, innerCircleRadius, circlePaint);
            canvas.drawArc(progressBounds, 360, 360, false, rimPaint);

        //即时的进度弧
        if (spinning) {
            // Spinning draws a fixed-length arc that travels around the ring, offset by -90 so
            // that progress 0 starts at 12 o'clock.
            canvas.drawArc(progressBounds, progress - 90, barLength, false, barPaint);
        } else {
            // Otherwise the arc grows clockwise from 12 o'clock, so progress 90 fills a quarter of
            // the ring.
            canvas.drawArc(progressBounds, -90, progress, false, barPaint);
        }
    }


    public int getBarColor() {
        return barColor;
    }

    public int getBarLength() {
        return barLength;
    }

    public int getBarWidth() {
        return barWidth;
    }


    public int getCircleColor() {
        return circleColor;
    }


    public int getCircleRadius() {
        return circleRadius;
    }


    public int getDelayMillis() {
        return delayMillis;
    }

    /**
     * These overrides return the stored fields instead of View's padding, so setPadding on this
     * view does not change what updateBounds reads.
     */
    @Override
    public int getPaddingBottom() {
        return paddingBottom;
    }


    @Override
    public int getPaddingLeft() {
        return paddingLeft;
    }

    @Override
    public int getPaddingRight() {
        return paddingRight;
    }

    @Override
    public int getPaddingTop() {
        return paddingTop;
    }

    public int getRimColor() {
        return rimColor;
    }

    public Shader getRimShader() {
        return rimPaint.getShader();
    }

    public int getRimWidth() {
        return rimWidth;
    }

    public int getSpinSpeed() {
        return spinSpeed;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Only this color setter refreshes the paints; the other setters just store values until
     * updatePaints or updateBounds runs.
     */
    public void setBarColor(int barColor) {
        this.barColor = barColor;
        updatePaints();
    }

    public void setBarLength(int barLength) {
        this.barLength = barLength;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
    }


    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setMinProgress(int minProgress){
        this.minProgress = minProgress;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    /**
     * Set the progress to a specific value
     */
    public void setProgress(int i) {
        // Clamps to minProgress, cancels spinning and any pending target, and posts one message so
        // the handler redraws; with no target and no spin, the loop stops after that message.
        i = i >= minProgress ? i : minProgress;
        spinning = false;
        targetProgress = -1;
        progress = i;
        handler.sendEmptyMessage(0);
    }

    /**
     * Animate the progress up to a specific value;
     * a value below the current progress is set instantly
     * @param i the progress the bar should reach
     */
    public void setProgressWithAnimation(int i) {
        i = i >= minProgress ? i : minProgress;

        if(progress > i) {
            setProgress(i);
        } else {
            targetProgress = i;
            spinning = false;
            // The posted message starts the handler's stepping toward targetProgress.
            handler.sendEmptyMessage(0);
        }
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
    }

    public void setRimShader(Shader shader) {
        this.rimPaint.setShader(shader);
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
    }

    public void setSpinSpeed(int spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    public void setText(String text) {
        this.text = text;
        // Splits on newlines into splitText; a null text throws from split.
        this.splitText = this.text.split("\n");
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
