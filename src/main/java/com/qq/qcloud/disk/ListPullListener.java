/*
 * Each pull of the browser's list calls refreshCurrentDir, the same reload as the grid's pull;
 * BrowserRefreshCompleteRunnable later completes the pull state of both views.
 */
package com.qq.qcloud.disk;

import android.widget.ListView;

import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;

/** Pulling the browser's list loads the current folder again. */
class ListPullListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final RemoteActivity activity;

    ListPullListener(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.refreshCurrentDir();
    }
}
