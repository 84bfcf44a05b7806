/*
 * Base class for timed transitions drawn between a previous and a current drawable; subclasses
 * implement onTransit and receive a progress from 0 to 1. start() arms the transition and
 * snapshots the configured duration and interpolator. The first draw() after that records the
 * start time, and later draws compute progress from elapsed uptime. draw() reports completion but
 * never changes state, so isRunning() stays true until stop().
 */
package corona.graffito.visual;

import android.animation.TimeInterpolator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import corona.graffito.util.Preconditions;

public abstract class Transition implements Cloneable {

    private static final int STATE_NONE = 0;
    private static final int STATE_START = 1;
    private static final int STATE_RUNNING = 2;

    /**
     * the thread-safe value
     */
    private volatile int mTransState;

    // cumulative variables
    private long mTransStartTime;

    // conf
    private int mDuration;
    /**
     * Snapshots taken by start(), so changing the duration or interpolator mid-transition only
     * affects the next start().
     */
    private int mTransDuration;
    private Interpolator mInterpolator;
    private Interpolator mTransInterpolator;

    public Transition() {
        mTransState = STATE_NONE;
        mTransStartTime = 0;

        mDuration = 0;
        mTransDuration = 0;
        mInterpolator = null;
        mTransInterpolator = null;
    }

    public boolean draw(Canvas canvas, @Nullable Drawable previous, @NonNull Drawable current) {
        // take local copies of the values used below
        TimeInterpolator interpolator = mTransInterpolator;
        long duration = mTransDuration;

        long now = SystemClock.uptimeMillis();

        if (mTransState == STATE_START) {
            mTransState = STATE_RUNNING;
            mTransStartTime = now;
        }

        float progress = 0F;
        boolean finished = true;
        if (mTransState == STATE_RUNNING) {
            long transStartTime = mTransStartTime;
            // With duration 0, onTransit is never called and draw() returns true at once.
            if (transStartTime > 0 && duration > 0) {
                // now state is running
                if (duration > 0) {
                    // Example: with duration 300, 150 ms after the first draw gives 0.5, and
                    // anything past 300 ms clamps to 1.
                    progress = (float) (now - transStartTime) * 1F / duration;
                } else if (now > transStartTime) {
                    progress = 1F;
                }
                if (progress > 1F) {
                    progress = 1F;
                }
                if (progress < 0F) {
                    progress = 0F;
                }
                if (interpolator != null) {
                    // The finished test below uses this interpolated value, not the linear one.
                    progress = interpolator.getInterpolation(progress);
                }
                onTransit(canvas, previous, current, progress);
                finished = progress >= 1F;
            }
        }

        // Also true when the state is NONE, so an idle transition counts as finished.
        return finished;
    }

    @SuppressWarnings("unused")
    public int getDuration() {
        return mDuration;
    }

    @Nullable
    public Interpolator getInterpolator() {
        return mInterpolator;
    }

    public boolean isRunning() {
        return mTransState != STATE_NONE;
    }

    public abstract void onTransit(
            Canvas canvas,
            @Nullable Drawable previous,
            @NonNull Drawable current,
            float progress);

    public Transition setDuration(int duration) {
        Preconditions.checkArguments(duration >= 0, "duration shouldn't be negative.");
        this.mDuration = duration;
        return this;
    }

    public Transition setInterpolator(@Nullable Interpolator interpolator) {
        this.mInterpolator = interpolator;
        return this;
    }

    public void start() {
        mTransState = STATE_START;
        mTransDuration = mDuration;
        mTransInterpolator = mInterpolator;
    }

    public void stop() {
        mTransState = STATE_NONE;
        mTransDuration = 0;
        mTransInterpolator = null;
    }

    @Override
    public Transition clone() {
        try {
            Transition transition = (Transition) super.clone();
            // The copy starts idle; its copied start time is overwritten when it is started and
            // drawn.
            transition.mTransState = STATE_NONE;
            transition.mDuration = mDuration;
            transition.mInterpolator = mInterpolator;
            return transition;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
