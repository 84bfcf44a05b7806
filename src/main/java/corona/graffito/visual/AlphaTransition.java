/*
 * Draws one step of a fade between an outgoing and an incoming drawable. The stored from/to
 * fractions are turned into 0–255 alphas, the incoming drawable's alpha is interpolated by the
 * progress percent, and the outgoing drawable is drawn either fully opaque or, when cross-fading,
 * with the complementary alpha. Both drawables are set back to alpha 255 after drawing.
 */
package corona.graffito.visual;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class AlphaTransition extends Transition {

    /**
     * Clamps value into the span between min and max in either order, e.g. range(255, 300, 0)
     * returns 255 and range(0, -4, 255) returns 0.
     */
    public static int range(int min, int value, int max) {
        int upper = Math.max(min, max);
        int lower = Math.min(min, max);
        if (value > upper) value = upper;
        else if (value < lower) value = lower;
        return value;
    }

    private float mFrom, mTo;
    private boolean mCrossFade;

    public AlphaTransition() {
        // The values are multiplied by 255 in onTransit, so 255 becomes 65025 and is clamped to
        // 255; the result is the same full 0 to 255 fade as passing 0 and 1.
        this(0, 255);
    }

    public AlphaTransition(float from, float to) {
        this(from, to, false);
    }

    public AlphaTransition(float from, float to, boolean crossFade) {
        mFrom = from;
        mTo = to;
        mCrossFade = crossFade;
    }

    @Override
    public AlphaTransition clone() {
        AlphaTransition c = (AlphaTransition) super.clone();
        c.mFrom = mFrom;
        c.mTo = mTo;
        c.mCrossFade = mCrossFade;
        return c;
    }

    public float getFrom() {
        return mFrom;
    }
    public float getTo() {
        return mTo;
    }
    public boolean isCrossFade() {
        return mCrossFade;
    }

    @Override
    public void onTransit(Canvas canvas, Drawable from, Drawable to, float percent) {
        int start = range(0, (int)(mFrom * 255), 255);
        int end = range(0, (int)(mTo * 255), 255);
        // Example: from 0, to 1 and percent 0.5 give start 0 and end 255, so alpha = 0 + (int)(255
        // * 0.5) = 127.
        int alpha = range(0, start + (int)((end - start) * percent), 255);
        if (from != null) {
            if (mCrossFade) {
                // At alpha 127 the outgoing drawable is drawn at 128, so the two alphas always sum
                // to 255.
                from.setAlpha(255 - alpha);
                from.draw(canvas);
                from.setAlpha(255);
            } else {
                from.setAlpha(255);
                from.draw(canvas);
            }
        }
        if (to != null) {
            to.setAlpha(alpha);
            to.draw(canvas);
            // Restores full opacity so the drawable is not left faded for draws outside the
            // transition.
            to.setAlpha(255);
        }
    }

    public AlphaTransition setCrossFade(boolean crossFade) {
        this.mCrossFade = crossFade;
        return this;
    }

    public AlphaTransition setRange(float from, float to) {
        this.mFrom = from;
        this.mTo = to;
        return this;
    }

}
