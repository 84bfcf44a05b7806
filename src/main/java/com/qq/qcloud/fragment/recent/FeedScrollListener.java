package com.qq.qcloud.fragment.recent;

import android.widget.AbsListView;

/**
 * Scroll listener of the recent list; the list's own pull-to-refresh does the paging, so scrolling
 * itself asks for nothing.
 */
class FeedScrollListener implements AbsListView.OnScrollListener {

    FeedScrollListener(TorlaVelFragment fragment) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
