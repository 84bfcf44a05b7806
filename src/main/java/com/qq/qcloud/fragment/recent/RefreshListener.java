package com.qq.qcloud.fragment.recent;

import android.widget.ListView;

import com.qq.qcloud.widget.pulltorefresh.OnRefreshListener;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;

import java.lang.ref.WeakReference;

/**
 * Pulling the recent list down reloads the feeds and the group entry; pulling it up at the end
 * loads the next page.
 */
class RefreshListener implements OnRefreshListener {
    private final WeakReference<TorlaVelFragment> target;

    RefreshListener(TorlaVelFragment fragment) {
        this.target = new WeakReference<TorlaVelFragment>(fragment);
    }

    @Override
    public void onPullFromStart(PullToRefreshBase<ListView> refreshView) {
        TorlaVelFragment fragment = target.get();
        if (fragment != null) {
            fragment.loadGroupFeeds();
        }
    }

    @Override
    public void onPullFromEnd(PullToRefreshBase<ListView> refreshView) {
        TorlaVelFragment fragment = target.get();
        if (fragment != null) {
            fragment.refreshData();
        }
    }
}
