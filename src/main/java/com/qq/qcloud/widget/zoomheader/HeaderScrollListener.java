package com.qq.qcloud.widget.zoomheader;

import android.widget.AbsListView;

/**
 * Installed on the list once a header is set: reports how much of the header is still shown and
 * passes the scroll on to the listener the list was given (or to the fallback when it has none).
 */
public class HeaderScrollListener implements AbsListView.OnScrollListener {

    private final PullToZoomListViewInternal mList;
    private final AbsListView.OnScrollListener mFallback;

    public HeaderScrollListener(PullToZoomListViewInternal list, AbsListView.OnScrollListener fallback) {
        mList = list;
        mFallback = fallback;
    }

    private AbsListView.OnScrollListener target() {
        return mList.mScrollListener != null ? mList.mScrollListener : mFallback;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        AbsListView.OnScrollListener l = target();
        if (l != null) {
            l.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mList.mZoomListener != null && mList.mHeaderView != null && mList.mHeaderHeight != 0) {
            // Once the header has scrolled out of the list it counts as fully hidden.
            float ratio = 0.0f;
            if (firstVisibleItem == 0) {
                ratio = (mList.mHeaderView.getBottom() * 1.0f - mList.mTopLayoutHeight) / mList.mHeaderHeight;
            }
            mList.mZoomListener.onScrollRatioChanged(ratio);
        }
        AbsListView.OnScrollListener l = target();
        if (l != null) {
            l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
