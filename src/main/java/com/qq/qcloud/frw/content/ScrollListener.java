package com.qq.qcloud.frw.content;

import android.widget.AbsListView;

/**
 * Keeps the photo library's first visible row, so the list comes back there.
 */
class ScrollListener implements AbsListView.OnScrollListener {
    private final LibImageComponent component;

    ScrollListener(LibImageComponent component) {
        this.component = component;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        component.listPosition = firstVisibleItem;
    }
}
