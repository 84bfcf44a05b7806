package com.qq.qcloud.disk;

/** Ends the pull-to-refresh of the browser's list and grid. */
class BrowserRefreshCompleteRunnable implements Runnable {
    private final RemoteActivity activity;

    BrowserRefreshCompleteRunnable(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pullListView.onRefreshComplete();
        activity.pullGridView.onRefreshComplete();
    }
}
