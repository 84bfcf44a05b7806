/*
 * Each constructor sets exactly one target, either a library component or the disk component, and
 * onRefresh picks its path by which one is set.
 */
package com.qq.qcloud.frw.content;

import android.widget.ListView;

import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;

/** A pull on a content list refreshes it from the server. */
class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final LibComponentBase component;
    private final DiskComponent disk;

    PullRefreshListener(LibComponentBase component) {
        this.component = component;
        this.disk = null;
    }

    PullRefreshListener(DiskComponent disk) {
        this.component = null;
        this.disk = disk;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The library path only flags the component as refreshing. The disk path calls
        // disk.onRefresh unchecked, so that constructor needs a non-null component.
        if (component != null) {
            component.setRefreshing(true);
        } else {
            disk.onRefresh();
        }
    }
}
