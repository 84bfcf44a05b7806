/*
 * Animates a color from one ARGB value to another on a linear timeline and passes the running
 * animator to a callback on each frame; the callback reads the current color with
 * getAnimatedValue(). The blue-to-green shortcut runs a 300 ms fade between the two constants.
 */
package com.qq.qcloud.cleanup;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.animation.LinearInterpolator;

public class ColorAnimator {

    public static final int BLUE = Color.parseColor("#4FB4FC");
    public static final int GREEN = Color.parseColor("#6DC666");

    public static void animateBlueToGreen(ColorUpdateListener listener) {
        animateColor(BLUE, GREEN, 300, listener);
    }

    public interface ColorUpdateListener{
        void onColorUpdate(ValueAnimator animator );
    }
    public static void animateColor(int startColor, int endColor, int time, final ColorUpdateListener listener) {
        // The time argument is the duration in milliseconds. ofArgb blends each channel
        // separately, so every frame yields a mixed color that ends exactly at endColor.
        ValueAnimator animator = ValueAnimator.ofArgb(startColor, endColor).setDuration(time);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animator) {
                listener.onColorUpdate(animator);
            }
        });
    }
}
