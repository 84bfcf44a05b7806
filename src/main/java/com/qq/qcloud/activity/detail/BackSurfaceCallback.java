package com.qq.qcloud.activity.detail;

import android.view.SurfaceHolder;

/** Tells the player screen whether its back surface is there; a lost one needs a new player. */
final class BackSurfaceCallback implements SurfaceHolder.Callback {
    private final ViewVideoPlayActivity activity;

    BackSurfaceCallback(ViewVideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        activity.backSurfaceVisible = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        activity.backSurfaceVisible = false;
        ViewVideoPlayActivity.markNeedRestart(activity);
    }
}
