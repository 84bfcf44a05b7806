package com.qq.qcloud.frw.content;

import android.view.animation.Animation;

/**
 * Ends a shake of the add-file icons; a shake asked for meanwhile starts right after.
 */
class ShakeAnimationListener implements Animation.AnimationListener {

    private final AddFileComponent component;

    ShakeAnimationListener(AddFileComponent component) {
        this.component = component;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        component.shaking = false;
        if (component.shakePending) {
            component.shakePending = false;
            component.shakeIcons();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
