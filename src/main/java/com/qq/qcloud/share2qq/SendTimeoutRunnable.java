package com.qq.qcloud.share2qq;

/**
 * Offers a retry when the share to QQ friends has had no answer 8 s after it was sent.
 */
class SendTimeoutRunnable implements Runnable {
    private final Share2QQSendActivity activity;

    SendTimeoutRunnable(Share2QQSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.sendState == 1) {
            activity.showRetry();
        }
    }
}
