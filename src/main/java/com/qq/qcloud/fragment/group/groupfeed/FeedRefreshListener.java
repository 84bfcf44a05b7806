/*
 * Maps the list's two pull gestures to fragment calls: a pull from the start calls requestFeed and
 * a pull from the end calls refreshFeed. It holds the fragment through a weak reference, so a
 * listener that outlives its fragment does nothing.
 */
package com.qq.qcloud.fragment.group.groupfeed;

import android.widget.ListView;

import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.RefreshListener;

import java.lang.ref.WeakReference;

/**
 * Pulling the feed list down asks for the feeds again; pulling it up at the end loads more.
 */
class FeedRefreshListener implements RefreshListener {
    private final WeakReference<GroupFeedFragment> target;

    FeedRefreshListener(GroupFeedFragment fragment) {
        this.target = new WeakReference<GroupFeedFragment>(fragment);
    }

    @Override
    public void onPullFromStart(PullToRefreshBase<ListView> refreshView) {
        GroupFeedFragment fragment = target.get();
        // Null once the fragment has been collected; the pull is then ignored.
        if (fragment != null) {
            fragment.requestFeed();
        }
    }

    @Override
    public void onPullFromEnd(PullToRefreshBase<ListView> refreshView) {
        GroupFeedFragment fragment = target.get();
        if (fragment != null) {
            fragment.refreshFeed();
        }
    }
}
