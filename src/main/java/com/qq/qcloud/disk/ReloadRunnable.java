package com.qq.qcloud.disk;

/** The pictures that failed to come are asked for again. */
class ReloadRunnable implements Runnable {
    private final OnlinePreviewPictureActivity activity;

    ReloadRunnable(OnlinePreviewPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.gallery.resetLoading();
        activity.gallery.refresh();
    }
}
