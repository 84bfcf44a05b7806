/*
 * Carries the typed feedback text to a worker and passes it unchanged to the feedback screen's
 * static send routine when run.
 */
package com.qq.qcloud.pref;

/**
 * Sends the feedback off the main thread.
 */
class FeedbackSendRunnable implements Runnable {

    private final QQDiskFeedbackActivity activity;
    private final String content;

    FeedbackSendRunnable(QQDiskFeedbackActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void run() {
        QQDiskFeedbackActivity.sendFeedback(activity, content);
    }
}
