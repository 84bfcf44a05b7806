/*
 * Animated bar in which an indicator image slides across a background line and wraps around.
 * Progress is clamped in setProgressAndRelayout and turned into the indicator's left margin.
 * startAnimation runs a weakly referenced Handler loop that advances by step every 50 ms until
 * stopAnimation. The loop takes the value modulo 100, so it restarts from the low end.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qq.qcloud.R;
import app.res.PullToRefreshAttrs;

import java.lang.ref.WeakReference;

public class VipHorizontalProgressBar extends LinearLayout {
    private View progressView;
    private View progressBgView;
    private Drawable progressDrawable;

    private float max = 100;
    private float progress = 0;
    private float step = 5;
    private Handler handler = null;

    private float minStart = 8;

    public VipHorizontalProgressBar(Context context) {
        super(context);

        // This constructor passes no drawables, so initViews leaves the inflated views' images
        // unchanged.
        initViews(null, null);
    }

    public VipHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        Drawable progressIndicatorDrawable = null;
        Drawable progressBgDrawable = null;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, PullToRefreshAttrs.HorizontalProgressBar);
        if (typedArray != null) {
            // index 1: background drawable, index 0: progress drawable
            progressBgDrawable = typedArray.getDrawable(1);
            progressIndicatorDrawable = typedArray.getDrawable(0);
            typedArray.recycle();
        }
        // An unset progress attribute falls back to one default resource and an unset background
        // attribute to another.
        if(progressIndicatorDrawable == null){
            progressDrawable = context.getResources().getDrawable(R.drawable.vip_process_light);
        }else{
            progressDrawable = progressIndicatorDrawable;
        }

        if(progressBgDrawable == null){
            progressBgDrawable = context.getResources().getDrawable(R.drawable.vip_process_line);
        }

        initViews(progressDrawable, progressBgDrawable);
    }

    private void initViews(Drawable progressDrawable, Drawable progressBgDrawable){
        handler = new StepHandler(this);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_vip_progressbar, this);
        progressView = findViewById(R.id.progress);
        progressBgView = findViewById(R.id.progress_bg);
        // In the layout editor, setup stops before the drawables are applied and before the
        // indicator is positioned.
        if(isInEditMode()){
            return;
        }
        if(progressDrawable != null && progressBgDrawable != null){
            ((ImageView)progressBgView).setImageDrawable(progressBgDrawable);
            ((ImageView) progressView).setImageDrawable(this.progressDrawable);
        }

        // Runs through the clamp, so the indicator starts at minStart rather than 0.
        setProgressAndRelayout(0);
    }

    public void startAnimation(){
        // Clearing pending ticks first keeps startAnimation from running two loops at once.
        handler.removeMessages(9090909);
        handler.sendEmptyMessage(9090909);
    }

    public void stopAnimation(){
        handler.removeMessages(9090909);
    }

    public void advance(){
        // Wraps with a fixed 100, not max: with step 5, progress 98 gives 103 % 100 = 3, which the
        // clamp lifts to the default minStart of 8.
        setProgressAndRelayout((progress + step) % 100);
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

    public float getProgress() {
        return progress;
    }

    public void setProgressAndRelayout(float progress) {
        // Here 0 is also lifted to minStart; only negative values pass through unchanged below
        // minStart.
        if (progress > max) {
            this.progress = max;
        } else if (progress >= 0 && progress < minStart) {
            this.progress = minStart;
        } else {
            this.progress = progress;
        }
        // Before attachment the position update is posted to the view's queue, so getWidth is read
        // later.
        if(!attached){
            post(new Runnable() {
                @Override
                public void run() {
                    updateIndicatorPosition();
                }
            });
        }else{
            updateIndicatorPosition();
        }
    }

    private void updateIndicatorPosition() {
        // The travel range is the inner width minus twice the indicator's width. With width 300,
        // padding 10+10 and a 20 px indicator it is 240, so progress 50 of 100 gives a left margin
        // of 120.
        int totalWidth = progressBgView.getPaddingLeft() + progressBgView.getPaddingRight();
        int newWidth = getWidth() - totalWidth;
        int newViewRight = (int) ((newWidth - progressView.getWidth() * 2) * progress / max);
        // The cast requires the progress view's parent in the inflated layout to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressView.getLayoutParams();
        params.leftMargin = newViewRight;
        progressView.setLayoutParams(params);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public float getMax() {
        return max;
    }

    private static class StepHandler extends Handler{

        /**
         * Held weakly so queued ticks do not keep the bar alive; a collected bar ends the loop at
         * the next tick.
         */
        private WeakReference<VipHorizontalProgressBar> barRef;

        public StepHandler(VipHorizontalProgressBar bar) {
            barRef = new WeakReference<VipHorizontalProgressBar>(bar);
        }

        @Override
        public void handleMessage(Message msg) {
            VipHorizontalProgressBar bar = barRef.get();
            if(bar == null) return ;
            switch (msg.what) {
                // Reschedules itself 50 ms later until stopAnimation removes the pending tick.
                case 9090909:
                    bar.advance();
                    this.sendEmptyMessageDelayed(9090909, 50);
                    break;

                default:
                    break;
            }
        }

    }
}
