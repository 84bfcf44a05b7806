package com.qq.qcloud.disk;

/** The delete is done: its progress dialog shows the result once the folder shows again. */
class DeleteResultRunnable implements Runnable {
    private final RemoteActivity activity;
    private final int successCount;

    DeleteResultRunnable(RemoteActivity activity, int successCount) {
        this.activity = activity;
        this.successCount = successCount;
    }

    @Override
    public void run() {
        activity.setDeleteSuccessPending(successCount > 0);
    }
}
