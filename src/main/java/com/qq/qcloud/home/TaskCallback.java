package com.qq.qcloud.home;

import app.action.ServiceActions;

/**
 * Runs in the background when the home screen opens: asks the server for the account's user info,
 * so the disk's space that the screen sums up is current.
 */
class TaskCallback implements Runnable {
    private final HomeActivity activity;

    TaskCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ServiceActions.requestUserInfo(null);
    }
}
