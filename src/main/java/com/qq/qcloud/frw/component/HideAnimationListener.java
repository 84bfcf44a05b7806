package com.qq.qcloud.frw.component;

import android.view.animation.Animation;

/**
 * Ends the slide-out of the operation bar: a popup menu still open goes with it.
 */
public class HideAnimationListener implements Animation.AnimationListener {
    private final OperationBarComponent bar;

    public HideAnimationListener(OperationBarComponent bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (bar.popupMenu != null && bar.popupMenu.isShowing()) {
            bar.popupMenu.dismiss();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
