package com.qq.qcloud.disk;

/**
 * A file of the batch failed for a reason other than the network: the batch stops, nothing is
 * resumed on reconnect, and the reason shows.
 */
final class ErrorTask implements Runnable {
    private final BatchOfflineActivity activity;
    private final String errMsg;

    ErrorTask(BatchOfflineActivity activity, String errMsg) {
        this.activity = activity;
        this.errMsg = errMsg;
    }

    @Override
    public void run() {
        activity.cancelOfflineTask();
        activity.clearResumeFlags();
        activity.showError(errMsg);
    }
}
