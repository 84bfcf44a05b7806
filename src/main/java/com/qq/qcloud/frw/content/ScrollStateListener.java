/*
 * Forwards both scroll callbacks to the component's scrollListener field. The field is read anew
 * on every event, so setting or clearing a listener later takes effect at once.
 */
package com.qq.qcloud.frw.content;

import android.widget.AbsListView;

/** Hands the list's scrolling on to the listener set on the component (setOnScrollListener). */
class ScrollStateListener implements AbsListView.OnScrollListener {
    private final SingleListViewComponent<?> component;

    ScrollStateListener(SingleListViewComponent<?> component) {
        this.component = component;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With no listener set, scroll events are dropped rather than queued.
        if (component.scrollListener != null) {
            component.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (component.scrollListener != null) {
            component.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
