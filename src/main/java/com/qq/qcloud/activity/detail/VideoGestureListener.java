package com.qq.qcloud.activity.detail;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** A tap on the player screen's video shows or hides its bars. */
final class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final ViewVideoPlayActivity activity;

    VideoGestureListener(ViewVideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        activity.onClick(activity.mainView);
        return true;
    }
}
