package com.qq.qcloud.disk;

/** The move is done: its progress dialog shows the result once the folder shows again. */
class MoveResultRunnable implements Runnable {
    private final RemoteActivity activity;
    private final int successCount;

    MoveResultRunnable(RemoteActivity activity, int successCount) {
        this.activity = activity;
        this.successCount = successCount;
    }

    @Override
    public void run() {
        activity.setMoveSuccessPending(successCount > 0);
    }
}
