package com.qq.qcloud.activity.detail;

import android.view.SurfaceHolder;

/** Tells the player screen whether its front surface is there; a lost one needs a new player. */
final class FrontSurfaceCallback implements SurfaceHolder.Callback {
    private final ViewVideoPlayActivity activity;

    FrontSurfaceCallback(ViewVideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        activity.frontSurfaceVisible = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        activity.frontSurfaceVisible = false;
        ViewVideoPlayActivity.markNeedRestart(activity);
    }
}
