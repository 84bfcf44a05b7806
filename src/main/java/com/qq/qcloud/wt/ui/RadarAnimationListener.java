/*
 * Shows one ripple image when its animation starts and hides it when the animation ends.
 */
package com.qq.qcloud.wt.ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/** 波纹动画监听：一条波纹放完后隐藏它，直到下次开启动画 */
class RadarAnimationListener implements Animation.AnimationListener {
    private final SearchAnimationWidget widget;
    private final ImageView rayView;

    RadarAnimationListener(SearchAnimationWidget widget, ImageView rayView) {
        this.widget = widget;
        this.rayView = rayView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        rayView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE, not INVISIBLE, so the finished ripple takes no layout space until the next start.
        rayView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
