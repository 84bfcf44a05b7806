package com.qq.qcloud.disk;

/** Takes the loading cover off the page shown (10002). */
class DismissTipRunnable implements Runnable {
    private final OnlinePreviewPictureActivity activity;

    DismissTipRunnable(OnlinePreviewPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(10002);
    }
}
