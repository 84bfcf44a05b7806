package com.qq.qcloud.disk;

/** Ends the pull-to-refresh of the picker's list. */
class RefreshCompleteRunnable implements Runnable {
    private final DiskFilePickerActivity activity;

    RefreshCompleteRunnable(DiskFilePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listView.onRefreshComplete();
    }
}
