package com.qq.qcloud.frw.content;

import android.view.View;

import com.qq.qcloud.adapter.ItemAdapter;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/** Puts the recent files into the list; reset empties it before the list is loaded again. */
class RecentListController<T extends CloudFileItem> extends ListPresenterImpl<T> {

    RecentListController(PullToRefreshListView listView, View emptyView, ItemAdapter<T> adapter) {
        super(null, listView, emptyView, adapter);
    }

    void reset() {
        if (adapter != null) {
            adapter.setItems(new ArrayList<T>());
        }
    }
}
