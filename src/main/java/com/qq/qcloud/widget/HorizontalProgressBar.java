/*
 * Horizontal progress bar built from an inflated layout holding a background view and a progress
 * image. Both setProgress and setProgressAndRelayout clamp the value. The first only triggers a
 * redraw, after which dispatchDraw sizes the progress drawable's bounds to the filled fraction;
 * the second resizes the progress view's layout width instead. startProgress drives a loop through
 * a weakly referenced Handler that adds step every 100 ms until stopProgress, with the value
 * holding at max once reached.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qq.qcloud.R;
import app.res.PullToRefreshAttrs;

import java.lang.ref.WeakReference;

public class HorizontalProgressBar extends LinearLayout {
    private View progressView;
    private View progressBgView;
    private Drawable progressDrawable;

    /**
     * Progress is measured against max, default 100. Values above zero but under minStart are
     * lifted to minStart, so small nonzero progress draws at least that much.
     */
    private float max = 100;
    private float progress = 0;
    private float step = 5;
    private Handler handler = null;

    private float minStart = 8;

    public HorizontalProgressBar(Context context) {
        super(context);
        // Without attributes, both drawables come from the default resources.
        progressDrawable = context.getResources().getDrawable(R.drawable.bg_progressbar);
        initViews(progressDrawable, context.getResources().getDrawable(R.drawable.bg_progressbar_bg));
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable progressBgDrawable = null;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, PullToRefreshAttrs.HorizontalProgressBar);
        if (typedArray != null) {
            // index 1: background drawable, index 0: progress drawable
            progressBgDrawable = typedArray.getDrawable(1);
            progressDrawable = typedArray.getDrawable(0);
            typedArray.recycle();
        }
        // Falls back to the default drawables for any attribute the layout leaves unset.
        if(progressDrawable == null){
            progressDrawable = context.getResources().getDrawable(R.drawable.bg_progressbar);
        }
        if(progressBgDrawable == null){
            progressBgDrawable = context.getResources().getDrawable(R.drawable.bg_progressbar_bg);
        }
        initViews(progressDrawable, progressBgDrawable);
    }

    private void initViews(Drawable progressDrawable, Drawable progressBgDrawable){
        handler = new StepHandler(this);
        // Inflation must come before the findViewById calls. In the layout editor the method stops
        // after the lookups, so no drawables are applied and progress is not reset.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_progressbar, this);
        progressView = findViewById(R.id.progress);
        progressBgView = findViewById(R.id.progress_bg);
        if(isInEditMode()){
            return;
        }
        // The drawables are applied only when both are present.
        if(progressDrawable != null && progressBgDrawable != null){
            progressBgView.setBackgroundDrawable(progressBgDrawable);
            ((ImageView) progressView).setImageDrawable(this.progressDrawable);
        }
        setProgress(0);
    }

    public void advance(){
        // The clamp in setProgress keeps repeated advances at max: with max 100 and step 5, 98
        // becomes 103 and is cut to 100.
        setProgress(progress + step);
    }

    public float getStep() {
        return step;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public void setMinStart(float minStart){
        this.minStart = minStart;
    }

    private boolean attached = false;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    /**
     * Above max becomes max; strictly between 0 and minStart becomes minStart; anything else,
     * including 0 and negatives, is kept. With the defaults, 3 becomes 8 and 120 becomes 100.
     */
    public void setProgress(float progress){
        if (progress > max) {
            this.progress = max;
        } else if (progress > 0 && progress < minStart) {
            this.progress = minStart;
        } else {
            this.progress = progress;
        }

        int left = progressBgView.getLeft();
        int top = progressBgView.getTop();
        int right = progressBgView.getRight();
        int bottom = progressBgView.getBottom();
        // Before the view is attached, the background view's area is redrawn through
        // postInvalidate. Once attached, invalidate is called directly.
        if(!attached){
            postInvalidate(left, top, right, bottom);
        }else{
            invalidate(left, top , right, bottom);
        }
    }

    /** Shows the progress as a percent of max. */
    public void setPercent(int percent) {
        // Scales the percent to max: with max 200, 50 gives 100, which then goes through the
        // clamp.
        setProgress(max * percent / 100f);
    }

    public void resetProgress() {
        setProgress(0);
    }

    public void setProgressValue(int percent) {
        setPercent(percent);
    }

    /** Advances the bar by step every 100 ms until stopProgress. */
    public void startProgress() {
        // Removing pending ticks first keeps only one loop running if startProgress is called
        // twice.
        handler.removeMessages(9090909);
        handler.sendEmptyMessage(9090909);
    }

    public void stopProgress() {
        handler.removeMessages(9090909);
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Uses the same clamp as setProgress, but changes the progress view's width through layout
     * params instead of only redrawing.
     */
    public void setProgressAndRelayout(float progress) {
        if (progress > max) {
            this.progress = max;
        } else if (progress > 0 && progress < minStart) {
            this.progress = minStart;
        } else {
            this.progress = progress;
        }
        // Before attachment the update is posted to the view's queue, so getWidth is read later
        // rather than during this call.
        if(!attached){
            post(new Runnable() {
                @Override
                public void run() {
                    updateFillWidth();
                }
            });
        }else{
            updateFillWidth();
        }
    }

    private void updateFillWidth() {
        // The fill width is the bar's width minus the background view's horizontal padding, scaled
        // by progress/max. With width 200, padding 4+4 and progress 25 of 100, it is 48 px.
        int totalWidth = progressBgView.getPaddingLeft() + progressBgView.getPaddingRight();
        int newWidth = getWidth() - totalWidth;
        int newViewWidth = (int) (newWidth * progress / max);
        LayoutParams params = (LayoutParams) progressView.getLayoutParams();
        params.width = newViewWidth;
        progressView.setLayoutParams(params);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public float getMax() {
        return max;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // Recomputes the fill width on each draw, as updateFillWidth does, and places the drawable
        // from the background's inner left edge. With the background at 0, left padding 4 and a
        // fill of 48, the bounds run from 4 to 52.
        int totalWidth = progressBgView.getPaddingLeft() + progressBgView.getPaddingRight();
        int newWidth = getWidth() - totalWidth;
        int newViewWidth = (int) (newWidth * progress / max);

        int left = progressBgView.getLeft() + progressBgView.getPaddingLeft();
        int top = progressBgView.getTop() + progressBgView.getPaddingTop();
        int bottom = progressBgView.getBottom() - progressBgView.getPaddingBottom();
        int right = newViewWidth + left ;

        // Bounds are updated before the children are drawn in super.dispatchDraw.
        progressDrawable.setBounds(left, top, right, bottom);
        progressDrawable.invalidateSelf();

        super.dispatchDraw(canvas);
    }

    private static class StepHandler extends Handler{

        /**
         * The weak reference lets the bar be collected while ticks are queued; once it is gone,
         * the next tick returns without rescheduling, which ends the loop.
         */
        private WeakReference<HorizontalProgressBar> barRef;

        public StepHandler(HorizontalProgressBar bar) {
            barRef = new WeakReference<HorizontalProgressBar>(bar);
        }

        @Override
        public void handleMessage(Message msg) {
            HorizontalProgressBar bar = barRef.get();
            if(bar == null) return ;
            switch (msg.what) {
                // Each tick advances one step and schedules the next one 100 ms later. While the
                // bar is alive, only stopProgress ends the loop.
                case 9090909:
                    bar.advance();
                    this.sendEmptyMessageDelayed(9090909, 100);
                    break;

                default:
                    break;
            }
        }

    }

}
