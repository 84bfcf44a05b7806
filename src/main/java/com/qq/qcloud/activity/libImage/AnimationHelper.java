/*
 * Plays a one-shot fly-and-shrink animation that moves a view onto the centre of another view. The
 * offsets come from both views' positions on screen, so the two views may sit in different
 * parents. The moving view is made visible to run the animation and hidden when it ends. An
 * optional listener hears the start, end and repeat events.
 */
package com.qq.qcloud.activity.libImage;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/** Animates the moved file's thumbnail from where it stands into the picked group's cell. */
class AnimationHelper {
    private static final long DURATION = 400L;

    /**
     * Shows animView and flies it onto target, shrinking; the listener hears the end, after which
     * animView is hidden again.
     */
    void startMoveAnimation(final View animView, View target, final Animation.AnimationListener listener) {
        int[] from = new int[2];
        int[] to = new int[2];
        animView.getLocationOnScreen(from);
        target.getLocationOnScreen(to);
        // The offset runs from centre to centre. With animView at (100, 200) sized 80 by 80 and
        // target at (300, 50) sized 120 by 120, the centres are (140, 240) and (360, 110), so dx
        // is 220 and dy is -130.
        float dx = to[0] + target.getWidth() / 2f - (from[0] + animView.getWidth() / 2f);
        float dy = to[1] + target.getHeight() / 2f - (from[1] + animView.getHeight() / 2f);

        // Passing true makes the set's interpolator drive both children, so shrinking and moving
        // accelerate together. The scale goes down to a fifth about the view's own centre.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(1f, 0.2f, 1f, 0.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new TranslateAnimation(0f, dx, 0f, dy));
        set.setDuration(DURATION);
        set.setInterpolator(new AccelerateInterpolator());
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden before the caller hears the end, because without fillAfter the view would
                // otherwise jump back to its starting place at full size.
                animView.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });
        animView.setVisibility(View.VISIBLE);
        animView.startAnimation(set);
    }
}
