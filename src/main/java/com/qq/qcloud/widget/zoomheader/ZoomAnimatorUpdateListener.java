/*
 * Sets the header's layout height to mHeaderHeight times the animator's current value on every
 * frame, so the header shrinks back as the animation runs.
 */
package com.qq.qcloud.widget.zoomheader;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

/**
 * Applies the animated scale to the header height while it springs back.
 */
public class ZoomAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final PullToZoomListViewInternal mList;

    public ZoomAnimatorUpdateListener(PullToZoomListViewInternal list) {
        mList = list;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (mList.mHeaderView == null) {
            return;
        }
        // Assumes the animator produces Float values; 1.5 with a 200 px base height gives 300 px.
        float scale = (Float) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = mList.mHeaderView.getLayoutParams();
        params.height = (int) (mList.mHeaderHeight * scale);
        mList.mHeaderView.setLayoutParams(params);
    }
}
