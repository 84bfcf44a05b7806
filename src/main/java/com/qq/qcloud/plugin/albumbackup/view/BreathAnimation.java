/*
 * Fades the play button's glow by reposting itself on every animation frame. Each run measures the
 * time since construction, splits it into duration-long cycles and turns that into a fraction. The
 * fraction runs up in even cycles and back down in odd ones, so the alpha swings between fromAlpha
 * and toAlpha. cancel() ends the loop, because the next run returns before reposting.
 */
package com.qq.qcloud.plugin.albumbackup.view;

import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.view.animation.Interpolator;

/**
 * Fades the play button's glow from one alpha to the other and back, one way per duration, on
 * every animation frame until cancelled.
 */
final class BreathAnimation implements Runnable {

    private final PlayButton button;
    private final float fromAlpha;
    private final float toAlpha;
    private final int duration;
    private final Interpolator interpolator;
    private final long startTime;
    /**
     * Volatile so that a cancel made on another thread is seen by the next frame's run.
     */
    private volatile boolean cancelled;

    BreathAnimation(PlayButton button, float fromAlpha, float toAlpha, int duration,
                    Interpolator interpolator) {
        this.button = button;
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
        this.duration = duration;
        this.interpolator = interpolator;
        this.startTime = SystemClock.uptimeMillis();
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // Duration must not be zero, or this long division throws. Example with duration 1000:
        // elapsed 2300 gives cycle 2 and fraction 0.3, and elapsed 3300 gives cycle 3, so the
        // fraction is flipped to 0.7.
        long cycle = elapsed / duration;
        float fraction = (elapsed % duration) / (float) duration;
        // odd cycles breathe out again
        if (cycle % 2 == 1) {
            fraction = 1f - fraction;
        }
        if (interpolator != null) {
            fraction = interpolator.getInterpolation(fraction);
        }
        button.setAlphaTo(fromAlpha + (toAlpha - fromAlpha) * fraction);
        // Reposting here is the only thing that keeps the animation going; once cancelled, it
        // stops at the next frame.
        ViewCompat.postOnAnimation(button, this);
    }
}
