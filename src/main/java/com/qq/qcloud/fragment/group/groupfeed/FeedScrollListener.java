package com.qq.qcloud.fragment.group.groupfeed;

import android.widget.AbsListView;

import java.lang.ref.WeakReference;

/**
 * Scroll listener of the feed list; the list's own pull-to-refresh does the paging, so scrolling
 * itself asks for nothing.
 */
class FeedScrollListener implements AbsListView.OnScrollListener {
    private final WeakReference<GroupFeedFragment> target;

    FeedScrollListener(GroupFeedFragment fragment) {
        this.target = new WeakReference<GroupFeedFragment>(fragment);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
