/*
 * Implements the list controller callbacks: the constructor or bindViews supplies the list, empty
 * view and adapter, and onDataChanged pushes each new list into them. The load start and finish
 * callbacks do nothing.
 */
package com.qq.qcloud.frw.content;

import android.view.View;

import com.qq.qcloud.adapter.ItemAdapter;
import com.qq.qcloud.loader.ListController;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * Puts the loader's list into the component's adapter, shows the empty view when the list is
 * empty (not while editing), and tells the component's handler the list has arrived (3003).
 */
class ListPresenterImpl<T extends CloudFileItem> implements ListController<T> {
    private final LibComponentBase component;
    protected PullToRefreshListView listView;
    protected View emptyView;
    protected ItemAdapter<T> adapter;

    ListPresenterImpl(LibComponentBase component, PullToRefreshListView listView, View emptyView, ItemAdapter<T> adapter) {
        this.component = component;
        this.listView = listView;
        this.emptyView = emptyView;
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindViews(PullToRefreshListView listView, View emptyView, ItemAdapter<? extends CloudFileItem> adapter) {
        this.listView = listView;
        this.emptyView = emptyView;
        // The cast is unchecked, so an adapter for another item type is accepted here and only
        // fails later, where its items are used as T.
        this.adapter = (ItemAdapter<T>) adapter;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onDataChanged(List<T> all) {
        // With no adapter bound, the list is dropped and neither the empty view nor the handler is
        // touched.
        if (adapter == null) {
            return;
        }
        adapter.setItems(all);
        if (emptyView != null) {
            // A null component, as RecentListController passes, counts as not editing. While
            // editing, the empty view stays hidden even for an empty list.
            emptyView.setVisibility(all.isEmpty() && (component == null || !component.editing) ? View.VISIBLE : View.GONE);
        }
        // 3003 is posted only while the component is attached to an activity.
        if (component != null && component.getActivity() != null) {
            component.getHandler().sendEmptyMessage(3003);
        }
    }

    @Override
    public void onLoadFinished() {
    }
}
