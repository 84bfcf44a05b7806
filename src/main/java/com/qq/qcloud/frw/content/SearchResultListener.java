package com.qq.qcloud.frw.content;

import android.view.View;

import com.qq.qcloud.search.SearchActivity;

/**
 * A tap on the search bar at the top of the disk list opens the search screen.
 */
class SearchResultListener implements View.OnClickListener {
    private final DiskComponent component;

    SearchResultListener(DiskComponent component) {
        this.component = component;
    }

    @Override
    public void onClick(View v) {
        if (component.getActivity() != null) {
            SearchActivity.startSearch(component.getActivity(), 0);
        }
    }
}
