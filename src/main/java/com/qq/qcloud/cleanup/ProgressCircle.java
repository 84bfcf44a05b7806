/*
 * A circular progress view. The full ring is drawn as a track of 1-degree pie wedges every 3
 * degrees, with progress-colored wedges up to startAngle; a white disc then covers their inner
 * part, and a colored inner disc sits on top. setProgressValue maps 0–100 to the sweep end angle.
 * completeProgress starts a poller that redraws and reposts itself until the finishing flag ends
 * it with onProgressDone, or the failed flag closes the activity. startEntryAnimation shrinks and
 * then regrows the inner disc, fades the progress color from blue to green and starts a rotating
 * ring of dots. The listener is the context when it implements ProgressListener.
 */
package com.qq.qcloud.cleanup;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.utils.WeakRefHandler;

public class ProgressCircle extends View {

    public Paint fillPaint;
    public Paint progressPaint;
    /**
     * End angle of the progress sweep in degrees: -90 is the top (0%) and 270 is a full turn
     * (100%).
     */
    public int startAngle = -90;
    public boolean ready = false;
    public int measuredWidth = 0;
    public int measuredHeight = 0;
    public float centerX;
    public float centerY;
    public float radius;
    /**
     * Shared by every instance; baseScale is the default pulse scale used to size the wedge ring.
     */
    public static float baseScale = 1f;
    public float pulseScale;
    public int progressColor;
    public int dotColor;
    public double spinAngle;
    /**
     * Volatile so that writes from markFinished or setFinish made on any thread are seen by the
     * poller on the main thread.
     */
    public volatile boolean finishing = false;
    public volatile boolean failed = false;
    /**
     * The inner disc radius is 0.88 of radius and the white disc is 0.91, so with pulse scale 1
     * the wedges show as a band from 0.91 to 1.0 of radius.
     */
    public static float innerRatio = 0.88f;
    public static float outerRatio = 0.91f;
    public float innerScale;
    public float outerScale;
    public Paint trackPaint;
    public int trackColor;
    public boolean drawDots = false;
    public int fillColor;
    public boolean stopped = false;
    public ProgressListener listener;

    public ProgressCircle(Context context){
        super(context);
        initPaints(context);
    }

    public ProgressCircle(Context context,AttributeSet attrs){
        super(context,attrs);
        initPaints(context);
    }

    public ProgressCircle(Context context,AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);
        initPaints(context);
    }

    public interface ProgressListener{
        void onProgressStart();
        void onProgressDone();
        void onColorAnimationStart();
    }

    public final void initPaints(Context context) {
        startAngle = -90;
        pulseScale = baseScale;
        innerScale = innerRatio;
        outerScale = outerRatio;
        fillPaint = new Paint();
        progressPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressColor = Color.parseColor("#4FB4FC");
        dotColor = Color.parseColor("#6DC666");
        trackColor = Color.parseColor("#edeff8");
        fillColor = Color.WHITE;
        fillPaint.setColor(fillColor);
        progressPaint.setColor(progressColor);

        trackPaint = new Paint();
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.FILL);
        // When the context does not implement ProgressListener, listener stays null.
        if (context instanceof ProgressListener) {
            listener = (ProgressListener)context;
        }
    }

    public int getProgress() {
        // Inverse of setProgressValue with integer truncation. For example, startAngle 90 gives
        // (180)*100/360 = 50.
        return (startAngle + 90) * 100 / 360;
    }

    public void stopSpin() {
        this.stopped = true;
    }

    @Override public void onDraw(Canvas canvas) {
        // The pulse scale enlarges or shrinks only the wedge ring; the discs use radius directly.
        float pulseRadius = radius * pulseScale;
        float left = centerX - pulseRadius;
        float top = centerY - pulseRadius;
        float right = centerX + pulseRadius;
        float bottom = centerY + pulseRadius;

        RectF rect = new RectF(left, top, right, bottom);
        // The local variable shadows the field; the loops below step it in place of the field.
        int startAngle = -90;
            while (startAngle < 270) {
                canvas.drawArc(rect, startAngle, 1, true, trackPaint);
                startAngle += 3;
            }

        startAngle = -90;
        // Progress wedges use the same 3-degree steps up to the field's angle. For example, 50%
        // gives startAngle 90, so wedges are drawn from -90 to 87, 60 in all.
        while (startAngle < this.startAngle) {
            canvas.drawArc(rect, startAngle, 1, true, progressPaint);
            startAngle += 3;
        }

        // Drawn after the wedges so the white disc hides their inner part, leaving only a rim; the
        // inner disc reuses progressPaint, so it follows the color fade.
        canvas.drawCircle(centerX, centerY, (int) (radius * outerScale), fillPaint);
        canvas.drawCircle(centerX, centerY, (int)(radius * innerScale), progressPaint);
        if (drawDots)
            drawDotRing(canvas);

        super.onDraw(canvas);
    }

    @Override public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Both sizes come from widthMeasureSpec with a default of 200 px, so the view measures
        // square and super.onMeasure receives the width spec for both axes.
        measuredWidth = measureSize(200, widthMeasureSpec);
        measuredHeight = measureSize(200, widthMeasureSpec);
        if(measuredWidth > measuredHeight){
            super.onMeasure(heightMeasureSpec,widthMeasureSpec);
        }else{
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
        // Centers on the computed size at once; onSizeChanged later re-centers on the size
        // actually laid out.
        updateCenter(measuredWidth,measuredHeight);

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateCenter(w, h);
    }

    public final void updateCenter(int measuredWidth,int measuredHeight){
        centerX = measuredWidth / 2f;
        centerY = measuredHeight / 2f;
        // The integer division happens before the float conversion. For example, a width of 201
        // gives a radius of 100.
        radius = Math.min(measuredWidth, measuredHeight) / 2;
        Log.i("fytest","radius : "+radius);
    }

    public boolean isReady() {
        return this.ready;
    }

    public int measureSize(int defaultSize,int measureSpec){
        // EXACTLY uses the spec size, AT_MOST caps the default at the spec size, and UNSPECIFIED
        // keeps the default. For example, AT_MOST 150 with default 200 gives 150.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int realSize = defaultSize;
        if(specMode == MeasureSpec.EXACTLY){
            realSize = specSize;
        }else if(specMode == MeasureSpec.AT_MOST){
            realSize = Math.min(realSize,specSize);
        }
        return realSize;
    }

    public void markFinished(boolean bool) {
        // true requests a normal finish and false marks failure; the poller checks failure first.
        if (bool) {
            finishing = true;
        } else {
            failed = true;
        }

    }

    /**
     * Each run checks the flags. On failure it shows a bubble and finishes the activity when the
     * context is a BaseFragmentActivity, then stops. Otherwise it redraws and either completes or
     * posts a fresh poller, polling once per main-loop pass.
     */
    public static class ProgressPoller extends WeakRefHandler {
        public ProgressPoller(ProgressCircle holder) {
            super(holder);
        }

        @Override
        public void handle(Object holder) {
            ProgressCircle progressCircle = (ProgressCircle)holder;
            if (progressCircle == null) {
                return;
            }
            if (progressCircle.failed){
                if (progressCircle.getContext() instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) progressCircle.getContext()).showBubbleFail(R.string.clean_failed);
                    ((BaseFragmentActivity) progressCircle.getContext()).finish();
                }
            }else {
                progressCircle.invalidate();
                if (progressCircle.finishing) {
                    progressCircle.ready = true;
                    progressCircle.listener.onProgressDone();
                } else {
                    //递归更新
                    progressCircle.post(new ProgressPoller(progressCircle));
                }
            }
        }
    }

    public boolean setProgressValue(int progress) {
        if (progress >= 0 && progress <= 100) {
            // For example, 25 gives 25*360/100 - 90 = 0, the right-hand side of the circle.
            // Out-of-range values return false and leave the angle unchanged.
            startAngle = progress * 360 / 100 - 90;
            // getHandler is null while the view is detached, in which case no message is sent.
            Handler handler = getHandler();
            if (handler != null) {
                Message.obtain(handler,0,0,0).sendToTarget();
            }
            return true;
        }
        return false;
    }

    public void setFinish(boolean bool) {
        // Unlike markFinished, this can also clear finishing, which keeps the poller running.
        finishing = bool;
    }

    public void completeProgress() {
        if (listener != null) {
            // onProgressStart fires before the first poll.
            listener.onProgressStart();
        }
        post(new ProgressPoller(this));
    }

    /**
     * Two 300 ms phases. First, the inner disc scales linearly from 1 to 0.8. Then an overshooting
     * scale back to 1 also sets the pulse to base*(1.8-n), which shrinks the wedge ring from 1.0
     * at n=0.8 to 0.8 at n=1.
     */
    @TargetApi(11)
    public void startEntryAnimation() {
        ValueAnimator scaleDownAnim = ValueAnimator.ofFloat(1f, 0.8f).setDuration(300);
        scaleDownAnim.setInterpolator(new LinearInterpolator());
        scaleDownAnim.start();

        final ValueAnimator scaleUpAnim = ValueAnimator.ofFloat(0.8f, 1f).setDuration(300);
        scaleUpAnim.setInterpolator(new OvershootInterpolator());
        scaleUpAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float n = (Float)animation.getAnimatedValue();
                setInnerScale(ProgressCircle.this, getInnerRatio() * n);

                setPulseScale(ProgressCircle.this, getBaseScale() *(1.8f - n));
                // The overshoot can push n to 1 or above on several frames; the drawDots check
                // makes sure the dots and spin start only once.
                if(n >= 1f && !drawDots){
                    setDrawDots(ProgressCircle.this, true);
                    startSpin();
                }
                invalidate();
            }
        });

        scaleDownAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float n = (Float)animation.getAnimatedValue();
                setInnerScale(ProgressCircle.this, getInnerRatio() * n);
                invalidate();
                // With the linear 1→0.8 run, only the final frame reaches 0.8, so the second phase
                // and the color fade start once.
                if(n <= 0.8f){
                    scaleUpAnim.start();
                    startColorFade();
                }
            }
        });
    }

    public static boolean isStopped(ProgressCircle progressCircle) {
        return progressCircle.stopped;
    }

    public static float getBaseScale() {
        return baseScale;
    }

    public static double setSpinAngle(ProgressCircle progressCircle, double angle) {
        progressCircle.spinAngle = angle;
        return angle;
    }

    public static float getInnerRatio() {
        return innerRatio;
    }

    public static Paint getProgressPaint(ProgressCircle progressCircle) {
        return progressCircle.progressPaint;
    }

    public static boolean isFailed(ProgressCircle progressCircle) {
        return progressCircle.failed;
    }

    public static boolean isFinishing(ProgressCircle progressCircle) {
        return progressCircle.finishing;
    }

    public static boolean setReady(ProgressCircle progressCircle, boolean ready) {
        progressCircle.ready = ready;
        return ready;
    }

    public static ProgressCircle.ProgressListener getListener(ProgressCircle progressCircle) {
        return progressCircle.listener;
    }

    public static float setPulseScale(ProgressCircle progressCircle, float n) {
        progressCircle.pulseScale = n;
        return n;
    }
    public static boolean setDrawDots(ProgressCircle progressCircle, boolean drawDots) {
        progressCircle.drawDots = drawDots;
        return drawDots;
    }

    public static float setInnerScale(ProgressCircle progressCircle, float n) {
        progressCircle.innerScale = n;
        return n;
    }

    public void startColorFade(){
        if (listener != null) {
            listener.onColorAnimationStart();
        }

        ColorAnimator.animateBlueToGreen(new ColorAnimator.ColorUpdateListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override public void onColorUpdate(ValueAnimator o) {
                int color = (Integer) o.getAnimatedValue();
                // Only the paint color changes; the next invalidate from the running animations
                // shows it.
                getProgressPaint(ProgressCircle.this).setColor(color);
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startSpin() {
        // Runs 0 to 4 each second, forever; the value becomes spinAngle in degrees. That matches
        // the 4-degree dot spacing, so the ring appears to turn without a jump at each repeat.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 4).setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isStopped(ProgressCircle.this)) {
                    // After stopSpin, the first update sets the repeat count to 0, so the animator
                    // ends when its current cycle completes.
                    animation.setRepeatCount(0);
                } else{
                    float n =(Float)animation.getAnimatedValue();
                    setSpinAngle(ProgressCircle.this, n);
                    invalidate();
                }
            }
        });
    }

    public void drawDotRing(Canvas canvas){
        // The dots sit 2 px outside the white disc's edge.
        float r = radius * outerRatio + 2;
        float xc = centerX;
        float yc = centerY;
        Paint dotsPaint = new Paint();
        dotsPaint.setColor(dotColor);
        // Angles are measured clockwise from the top (x uses sin, y uses -cos). Going from
        // spinAngle to spinAngle+360 inclusive in 4-degree steps draws 91 dots of radius 6 px, and
        // the first and last overlap.
        for(double g = spinAngle; g <= spinAngle + 360; g += 4){
            double a = g * Math.PI / 180;
            float left = (float)(xc + r * Math.sin(a));
            float top = (float)(yc - r * Math.cos(a));
            canvas.drawCircle(left, top , 6, dotsPaint);
        }
    }
}
