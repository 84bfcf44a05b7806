package com.qq.qcloud.disk;

/**
 * The batch offline download is over: the result shows.
 */
final class FinishTask implements Runnable {
    private final BatchOfflineActivity activity;

    FinishTask(BatchOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.offlineTask = null;
        activity.refreshFinishView();
    }
}
