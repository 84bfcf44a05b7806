package com.qq.qcloud.global.ui.titlebar.collasping;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that takes part in nested scrolling, so a CollapsableLayout around it can collapse
 * its title bar. Because a list does not hand the rest of a fling to its parent, the parent can
 * also follow the list's own scroll callbacks through setNestedScrollListener, next to the
 * listener that the list's owner sets.
 */
public class NestedListView extends ListView {
    private OnScrollListener ownerScrollListener;
    private OnScrollListener nestedScrollListener;

    public NestedListView(Context context) {
        super(context);
        init();
    }

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NestedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setNestedScrollingEnabled(true);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (ownerScrollListener != null) {
                    ownerScrollListener.onScrollStateChanged(view, scrollState);
                }
                if (nestedScrollListener != null) {
                    nestedScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (ownerScrollListener != null) {
                    ownerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (nestedScrollListener != null) {
                    nestedScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        ownerScrollListener = listener;
    }

    public void setNestedScrollListener(OnScrollListener listener) {
        nestedScrollListener = listener;
    }
}
