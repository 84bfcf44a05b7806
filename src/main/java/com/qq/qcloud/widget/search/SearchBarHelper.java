package com.qq.qcloud.widget.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

/**
 * The search bar at the top of the recent list (see DragSearchGesture).
 */
public class SearchBarHelper extends DragSearchGesture {
    public SearchBarHelper(Activity activity, ViewGroup container, PullToRefreshListView listView, View searchBar) {
        super(activity, container, listView, searchBar);
    }
}
