package com.qq.qcloud.frw;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * Ends the push-down of the main frame's container: the negative bottom margin set by
 * pushContainerUp is taken back, so the container fits the screen again.
 */
class TabAnimationListener implements Animation.AnimationListener {
    private final MainFrameActivity activity;

    TabAnimationListener(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.container.getLayoutParams();
        lp.bottomMargin = 0;
        activity.container.setLayoutParams(lp);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
