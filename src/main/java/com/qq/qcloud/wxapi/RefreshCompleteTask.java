package com.qq.qcloud.wxapi;

/**
 * Closes the pull-to-refresh spinner of the list once the refresh had its time.
 */
class RefreshCompleteTask implements Runnable {
    private final GetFromWXActivity activity;

    RefreshCompleteTask(GetFromWXActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.fileListView.onRefreshComplete();
    }
}
