package com.qq.qcloud.frw.component;

import android.view.animation.Animation;

/**
 * Ends the slide-in of the operation bar: taps are taken from then on.
 */
public class ShowAnimationListener implements Animation.AnimationListener {
    private final OperationBarComponent bar;

    public ShowAnimationListener(OperationBarComponent bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        bar.clickLocked = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        bar.clickLocked = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
