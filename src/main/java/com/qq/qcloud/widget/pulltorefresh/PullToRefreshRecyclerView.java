/*
 * A vertical pull-to-refresh built on a RecyclerView that also raises "load more" events. Every
 * scroll of the inner list runs checkLoadMore. It measures how much of the adapter's last item is
 * on screen and, once that fraction reaches lastItemVisibleRate, sets loadingMore and calls the
 * listener. The flag blocks further calls until onLoadComplete clears it, so each load must end
 * with onLoadComplete. Pull readiness comes only from whether the list can scroll further up or
 * down.
 */
package com.qq.qcloud.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 以 RecyclerView 为可刷新 view 的下拉刷新。滚到最后一项露出一定比例时通知 LoadMoreListener 加载
 * 更多，加载完由调用方调 onLoadComplete，之后才会再次通知。
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public LoadMoreListener loadMoreListener;
    /**
     * True from the moment onLoadMore is called until onLoadComplete. While it is true,
     * checkLoadMore returns at once.
     */
    public boolean loadingMore = false;

    /** 最后一项露出自身高度的这个比例时开始加载更多；默认整项露出。 */
    public double lastItemVisibleRate = 1d;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    public RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context, attrs);
        recyclerView.setId(android.R.id.list);
        // Every scroll event of the list re-runs the load-more check.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                checkLoadMore();
            }
        });
        return recyclerView;
    }

    @Override
    public boolean isReadyForPullStart() {
        // The list cannot scroll further up only when it sits at its top, which is when a pull
        // from the start may begin.
        return !refreshableView.canScrollVertically(-1);
    }

    @Override
    public boolean isReadyForPullEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    public final void checkLoadMore() {
        if (loadMoreListener == null || loadingMore) {
            return;
        }
        RecyclerView.Adapter<?> adapter = refreshableView.getAdapter();
        RecyclerView.LayoutManager layoutManager = refreshableView.getLayoutManager();
        if (adapter == null || layoutManager == null || adapter.getItemCount() == 0) {
            return;
        }
        // This is null while the last adapter item is not laid out, so nothing fires until it is
        // attached.
        View last = layoutManager.findViewByPosition(adapter.getItemCount() - 1);
        if (last == null || last.getHeight() <= 0) {
            return;
        }
        // The visible part is the item's bottom clipped to the list's inner bottom, minus its top
        // clipped at 0. For example, with a list height of 1000, no padding and an item spanning
        // 900 to 1100 (height 200), visible = 1000 - 900 = 100, a ratio of 0.5.
        int visible = Math.min(last.getBottom(), refreshableView.getHeight() - refreshableView.getPaddingBottom())
                - Math.max(last.getTop(), 0);
        // The ratio cannot exceed 1, so a rate above 1 never triggers. With the default rate of 1,
        // the example above waits for more scrolling.
        if ((double) visible / last.getHeight() >= lastItemVisibleRate) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }

    public final void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public final void onLoadComplete() {
        // No re-check happens here; the next scroll runs checkLoadMore again.
        loadingMore = false;
    }

    public final void setLastItemVisibleRate(double rate) {
        lastItemVisibleRate = rate;
    }

    public final void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        refreshableView.setLayoutManager(layoutManager);
    }

    public final void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        refreshableView.addItemDecoration(decoration);
    }

    public final void setAdapter(RecyclerView.Adapter<?> adapter) {
        refreshableView.setAdapter(adapter);
    }

    public final void setItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        refreshableView.addOnItemTouchListener(listener);
    }
}
