package com.qq.qcloud.share2qq;

/**
 * Closes the friends picker's loading dialog when the friends sync has not answered in time.
 */
class SyncTimeoutRunnable implements Runnable {
    private final QQFriendsPickerActivity activity;

    SyncTimeoutRunnable(QQFriendsPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissLoadingDialog();
    }
}
