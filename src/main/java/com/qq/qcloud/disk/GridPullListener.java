/*
 * Each pull of the browser's grid calls refreshCurrentDir; ending the pull state is left to
 * BrowserRefreshCompleteRunnable, which completes both the grid and the list.
 */
package com.qq.qcloud.disk;

import android.widget.GridView;

import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;

/** Pulling the browser's grid loads the current folder again. */
class GridPullListener implements PullToRefreshBase.OnRefreshListener<GridView> {
    private final RemoteActivity activity;

    GridPullListener(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        activity.refreshCurrentDir();
    }
}
