package com.qq.qcloud.wxapi;

import android.widget.ListView;

import com.qq.qcloud.widget.pulltorefresh.OnRefreshListener;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;

/**
 * The user pulled the list down: the folder is loaded again.
 */
class PullRefreshListener implements OnRefreshListener {
    private final GetFromWXActivity activity;

    PullRefreshListener(GetFromWXActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.refreshFromPull();
    }
}
