package com.qq.qcloud.recycle;

import android.widget.AbsListView;

/**
 * Asks the recycle screen's loader for the next page once the list is scrolled to its footer.
 */
public class RecycleScrollListener implements AbsListView.OnScrollListener {

    private final RecycleActivity activity;

    public RecycleScrollListener(RecycleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        RecycleLoader loader = activity.getLoader();
        if (loader == null || totalItemCount == 0 || firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }
        if (!loader.isFinished()) {
            activity.showFooter();
            loader.load();
        }
    }
}
