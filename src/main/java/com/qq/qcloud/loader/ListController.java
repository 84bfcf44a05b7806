package com.qq.qcloud.loader;

import android.view.View;

import com.qq.qcloud.adapter.ItemAdapter;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

/** Puts a DataLoader's items into a list view and its adapter, showing the empty view when there are none. */
public interface ListController<T> extends DataCallback<T> {
    void bindViews(PullToRefreshListView listView, View emptyView, ItemAdapter<? extends CloudFileItem> adapter);
}
