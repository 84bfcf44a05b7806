/*
 * Pull-to-refresh callback of the picker's list view: each pull reloads the current folder through
 * the activity's refreshFileList.
 */
package com.qq.qcloud.disk;

import android.widget.ListView;

import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;

/** Pulling the picker's list loads the current folder again. */
class PickerRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final DiskFilePickerActivity activity;

    PickerRefreshListener(DiskFilePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.refreshFileList();
    }
}
