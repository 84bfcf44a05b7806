package com.qq.qcloud.frw.content;

import android.widget.ListView;

import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;

/**
 * A pull on the photo library refreshes it from the server; a long pull first asks whether to
 * refresh it anew.
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final LibImageComponent component;

    RefreshListener(LibImageComponent component) {
        this.component = component;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (refreshView.isLongPull()) {
            refreshView.onRefreshComplete();
            LibImageComponent.showForceRefreshDialog(component);
        } else {
            component.setRefreshing(true);
        }
    }
}
