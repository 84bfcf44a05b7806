package com.qq.qcloud.wxpicker;

import android.widget.ListView;

import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;

/** A pull on the picker's list refreshes the folder on screen from the server. */
class FileListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final PickVelneliaFileFragment fragment;

    FileListRefreshListener(PickVelneliaFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadDirectory(true);
    }
}
