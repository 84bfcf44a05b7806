package com.qq.qcloud.disk.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.qq.qcloud.disk.adapter.FileListAdapter;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshGridView;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

/** Shows the browser's entries in one of its two views, the list or the grid, both fed by the same adapter. */
public class ContentViewSwitcher {
    private final PullToRefreshListView pullListView;
    private final ListView listView;
    private final PullToRefreshGridView pullGridView;
    private final GridView gridView;
    private final FileListAdapter adapter;
    private int viewMode = ViewConfigProvider.VIEW_MODE_LIST;

    public ContentViewSwitcher(PullToRefreshListView pullListView, ListView listView, PullToRefreshGridView pullGridView,
            GridView gridView, FileListAdapter adapter) {
        this.pullListView = pullListView;
        this.listView = listView;
        this.pullGridView = pullGridView;
        this.gridView = gridView;
        this.adapter = adapter;
    }

    /** Shows the list (ViewConfigProvider.VIEW_MODE_LIST) or the grid. */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        boolean grid = viewMode == ViewConfigProvider.VIEW_MODE_GRID;
        pullGridView.setVisibility(grid ? View.VISIBLE : View.GONE);
        pullListView.setVisibility(grid ? View.GONE : View.VISIBLE);
    }

    public int getViewMode() {
        return viewMode;
    }

    /** The view shown now. */
    public AbsListView getCurrentView() {
        return viewMode == ViewConfigProvider.VIEW_MODE_GRID ? gridView : listView;
    }

    /** The folder's listing changed: the adapter shows the new one and the view shown is made visible again. */
    public void onContentChanged() {
        adapter.refresh();
        getCurrentView().setVisibility(View.VISIBLE);
    }
}
