package com.qq.qcloud.activity.detail;

import android.view.MotionEvent;
import android.view.View;

/** Hands the touches of the player screen's video to its gesture detector. */
final class VideoTouchListener implements View.OnTouchListener {
    private final ViewVideoPlayActivity activity;

    VideoTouchListener(ViewVideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.gestureDetector.onTouchEvent(event);
    }
}
