package com.qq.qcloud.wxapi;

import android.widget.ListView;

/**
 * After a file is chosen and the list redrawn: the list scrolls so the chosen row stays in view
 * above the box of the send actions.
 */
class ItemClickDelayTask implements Runnable {
    private final GetFromWXActivity activity;
    private final int position;

    ItemClickDelayTask(GetFromWXActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        ListView list = activity.fileListView.getRefreshableView();
        list.smoothScrollToPosition(position);
    }
}
