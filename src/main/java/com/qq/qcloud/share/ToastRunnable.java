package com.qq.qcloud.share;

/**
 * Shows a text in the Qzone screen's toast once the loading dialog is gone.
 */
class ToastRunnable implements Runnable {
    private final Share2QzoneActivity activity;
    private final String text;

    ToastRunnable(Share2QzoneActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        activity.toast5.setText(text).show(0);
    }
}
