package com.qq.qcloud.widget.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

/**
 * Puts a search bar at the top of a pull-to-refresh list, as the list's first row, so it scrolls
 * away with the list and comes back when the list is dragged down to its top.
 */
public class DragSearchGesture {
    private final Activity activity;
    private final ViewGroup container;
    private final PullToRefreshListView listView;
    private final View searchBar;

    public DragSearchGesture(Activity activity, ViewGroup container, PullToRefreshListView listView, View searchBar) {
        this.activity = activity;
        this.container = container;
        this.listView = listView;
        this.searchBar = searchBar;
    }

    public void attach() {
        listView.getRefreshableView().addHeaderView(searchBar);
    }
}
