package com.qq.qcloud.disk;

import com.qq.qcloud.helper.AppCleaner;

/** The move failed: its progress closes and the server's error is told. */
class MoveErrorRunnable implements Runnable {
    private final RemoteActivity activity;
    private final int error;

    MoveErrorRunnable(RemoteActivity activity, int error) {
        this.activity = activity;
        this.error = error;
    }

    @Override
    public void run() {
        activity.setMoveSuccessPending(false);
        activity.removeDialog(406);
        AppCleaner.showErrorCode(activity, error);
    }
}
