/*
 * Wraps a horizontal ProgressBar with an image that sweeps across the filled part again and again.
 * startFlash sets running and posts animateFlash to the UI thread. Each pass animates the image's
 * left margin from its current value to the end of the filled portion over 600 ms, then snaps it
 * back and schedules the next pass 30 ms later. The loop ends when stopFlash clears running or
 * when progress is 0, and setProgress restarts it when progress rises from 0 while running.
 */
package com.qq.qcloud.widget.progress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.qcloud.R;
import com.qq.qcloud.widget.animator.MarginLayoutViewWrapper;

import app.res.PullToRefreshAttrs;

public class FlashProgressBar extends FrameLayout {

    public ProgressBar progressBar;
    public ImageView flashImage;
    /**
     * Shared between caller threads and the UI-thread animation loop; volatile makes changes
     * visible to the loop.
     */
    public volatile boolean running;
    public ObjectAnimator animator;
    /**
     * Mirrors the ProgressBar's max for the sweep target; setMax ignores values of 0 or less, so
     * this never becomes zero.
     */
    public volatile int max = 100;
    /**
     * The last value passed to setProgress; the sweep reads this, not the ProgressBar.
     */
    public volatile int currentProgress;

    public MarginLayoutViewWrapper flashWrapper;

    public FlashProgressBar(@NonNull Context context) {
        this(context, null);
    }

    public FlashProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View inflated = LayoutInflater.from(context).inflate(R.layout.widget_flash_progressbar, this,
                true);

        progressBar = inflated.findViewById(R.id.progress_bar);
        flashImage = inflated.findViewById(R.id.flash);

        // Drawables from attributes override the built-in defaults; index 1 is the progress
        // drawable and index 0 the flash.
        Drawable progressDrawable = null;
        Drawable flashDrawable = null;
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, PullToRefreshAttrs.FlashProgressBar);
        if (typedArray != null) {
            progressDrawable = typedArray.getDrawable(1);
            flashDrawable = typedArray.getDrawable(0);
            typedArray.recycle();
        }

        progressDrawable = progressDrawable == null ?
                context.getResources().getDrawable(R.drawable.flash_progress_bar_progress) : progressDrawable;

        flashDrawable = flashDrawable == null ?
                context.getResources().getDrawable(R.drawable.flash_progress_bar_flash) : flashDrawable;

        progressBar.setProgressDrawable(progressDrawable);
        flashImage.setImageDrawable(flashDrawable);

        // Exposes the flash image's left margin as an animatable property for the ObjectAnimator.
        flashWrapper = MarginLayoutViewWrapper.decorator(flashImage);
    }

    public final void animateFlash() {
        final int progress = currentProgress;
        if (running && (progress > 0)) {
            int width = getWidth();
            // The target margin puts the image's right edge at the end of the filled part:
            // progress 50 of 100 in a 400px view with a 40px image gives 200 - 40 = 160.
            int maxMargin = (int) ((double) progress / max * width) - flashImage.getWidth();

            final int leftMarginBegin = ((ViewGroup.MarginLayoutParams) flashImage
                    .getLayoutParams()).leftMargin;
            final int leftMargin = maxMargin;

            // No sweep when the flash is already at or past the target, for example while the
            // progress is still narrower than the flash; check again shortly in case progress grows.
            if (leftMarginBegin >= leftMargin) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateFlash();
                    }
                }, 30);
                return;
            }

            animator = ObjectAnimator.ofInt(flashWrapper, "leftMargin",
                    leftMarginBegin, leftMargin);
            animator.setDuration(600);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Jump back to the start so the flash sweeps again
                    flashWrapper.setLeftMargin(leftMarginBegin);
                    // Also runs when stopFlash cancels the animator, because cancel ends it; the
                    // pass posted here then finds running false and does nothing.
                    animator = null;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateFlash();
                        }
                    }, 30);
                }
            });
        }
    }

    public synchronized void startFlash() {
        // A start while already running does nothing.
        if (running) {
            return;
        }
        running = true;
        post(new Runnable() {
            @Override
            public void run() {
                animateFlash();
            }
        });
    }

    public synchronized void stopFlash() {
        running = false;
        // Cancelling fires the end listener, which resets the margin to where this pass began.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public synchronized int getProgress() {
        return progressBar.getProgress();
    }

    public void setFlashDrawable(Drawable drawable) {
        if (drawable != null) {
            flashImage.setImageDrawable(drawable);
        }
    }

    public synchronized void setMax(int max) {
        // Values of 0 or less are ignored, which keeps the division in animateFlash non-zero.
        if (max <= 0) {
            return;
        }
        progressBar.setMax(max);
        this.max = max;
    }

    public synchronized void setProgress(int progress) {
        // Negative values are ignored; values above max are passed on unchanged.
        if (progress < 0) {
            return;
        }
        progressBar.setProgress(progress);
        int lastProgress = currentProgress;
        currentProgress = progress;
        // The loop stops while progress is 0, so a rise from 0 or less to a positive value while
        // running posts a new pass. For example, 0 to 5 restarts the sweep, while 5 to 10 relies
        // on the loop that is already running.
        if ((lastProgress <= 0) && (currentProgress > 0) && running) {
            post(new Runnable() {
                @Override
                public void run() {
                    animateFlash();
                }
            });
        }
    }

    public void setProgressDrawable(Drawable drawable) {
        if (drawable != null) {
            progressBar.setProgressDrawable(drawable);
        }
    }
}
