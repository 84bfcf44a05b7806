package com.qq.qcloud.share2qq;

/**
 * Shows the success panel once the progress has shown for 2 s.
 */
class ShowSuccessRunnable implements Runnable {
    private final Share2QQSendActivity activity;

    ShowSuccessRunnable(Share2QQSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showSuccess();
    }
}
