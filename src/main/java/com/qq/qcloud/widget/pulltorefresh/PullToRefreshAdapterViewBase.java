/*
 * Wraps an AbsListView in the pull-to-refresh base. It registers itself as the list's scroll
 * listener, then passes each event on to a listener set through setOnScrollListener. Every
 * onScroll also updates the empty view and checks whether the last item has come into view. The
 * empty view lives in the wrapper over the list and is shown while the adapter is missing or
 * empty. The pull-readiness checks decide from the first and last visible children whether the
 * list sits at either end.
 */
package com.qq.qcloud.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * 以 AbsListView 为可刷新 view 的下拉刷新：转发 adapter、点击和滚动监听，管理空视图，并在最后一项
 * 露出到一定比例时通知 OnLastItemVisibleListener（常用于加载更多）。
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    /**
     * The caller's scroll listener; the list's own listener slot stays taken by this class.
     */
    public AbsListView.OnScrollListener onScrollListener;
    public OnLastItemVisibleListener onLastItemVisibleListener;
    public View emptyView;
    /**
     * The last-item state seen at the previous onScroll, so the listener fires once each time the
     * item comes into view, not on every scroll.
     */
    public boolean lastItemVisible;

    /** 最后一项露出自身高度的这个比例时算作可见；默认整项露出。 */
    public float lastItemVisibleRate = 1f;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
        // setOnScrollListener below only stores the caller's listener, so this registration is
        // never replaced.
        refreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView.setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The list reports a scroll after each layout, so the empty view follows the adapter here.
        updateEmptyView();
        if (onLastItemVisibleListener != null) {
            // The last adapter item counts as visible once it is among the visible items and its
            // child shows at least lastItemVisibleRate of its height. Example: a rate of 0.5 with
            // 120 of 200 px shown gives 0.6, so it counts.
            boolean visible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                    && lastChildVisibleRate() >= lastItemVisibleRate;
            if (visible && !lastItemVisible) {
                onLastItemVisibleListener.onLastItemVisible();
            }
            // Updated only while a listener is set, so setting one later starts from the stored
            // state.
            lastItemVisible = visible;
        }
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /** 最后一个子 view 在列表里露出的高度占它自身高度的比例。 */
    public final float lastChildVisibleRate() {
        View last = refreshableView.getChildAt(refreshableView.getChildCount() - 1);
        if (last == null || last.getHeight() <= 0) {
            // No child or a child of zero height counts as fully shown.
            return 1f;
        }
        // The child's bottom is clipped to the list's inner bottom and its top to 0. Example: list
        // 1000 high with no padding and a child from 900 to 1100 gives 100 of 200, so 0.5.
        int visible = Math.min(last.getBottom(), refreshableView.getHeight() - refreshableView.getPaddingBottom())
                - Math.max(last.getTop(), 0);
        // A child wholly outside the visible area gives a negative height, which is raised to 0.
        return Math.max(0f, (float) visible / last.getHeight());
    }

    public void setAdapter(ListAdapter adapter) {
        ((AdapterView<ListAdapter>) refreshableView).setAdapter(adapter);
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    public final void setLastItemVisibleRate(float rate) {
        lastItemVisibleRate = rate;
    }

    /** 空视图放在包住列表的那层里，盖在列表上；列表为空时显示，否则隐藏。 */
    public final void setEmptyView(View newEmptyView) {
        setEmptyView(newEmptyView, true, false);
    }

    public final void setEmptyView(View newEmptyView, boolean centered) {
        setEmptyView(newEmptyView, centered, false);
    }

    /**
     * centered 为真时空视图居中，否则铺满；clickable 为真时空视图接住点击，不再透给下面的列表。
     */
    public final void setEmptyView(View newEmptyView, boolean centered, boolean clickable) {
        if (emptyView != null) {
            // The previous empty view is taken out of the wrapper first, so only one is ever
            // attached.
            refreshableViewWrapper.removeView(emptyView);
        }
        if (newEmptyView != null) {
            newEmptyView.setClickable(clickable);
            ViewParent parent = newEmptyView.getParent();
            // A view can have only one parent, so the new empty view is detached from any old one
            // before it is added.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(newEmptyView);
            }
            FrameLayout.LayoutParams lp = centered
                    ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
                    : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            refreshableViewWrapper.addView(newEmptyView, lp);
        }
        emptyView = newEmptyView;
        // Shows or hides the new view at once instead of waiting for the next scroll.
        updateEmptyView();
    }

    /** The empty view shows while the list has no adapter or an empty one. */
    public final void updateEmptyView() {
        if (emptyView != null) {
            ListAdapter adapter = refreshableView.getAdapter();
            emptyView.setVisibility(adapter == null || adapter.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same as the three-argument setEmptyView.
     */
    public final void attachEmptyView(View newEmptyView, boolean centered, boolean clickable) {
        setEmptyView(newEmptyView, centered, clickable);
    }

    @Override
    public boolean isReadyForPullStart() {
        // A list with no adapter or an empty one is ready to pull either way, so an empty screen
        // can still be refreshed.
        if (refreshableView.getAdapter() == null || refreshableView.getAdapter().isEmpty()) {
            return true;
        }
        if (refreshableView.getFirstVisiblePosition() <= 0) {
            View first = refreshableView.getChildAt(0);
            // Ready only when the first item is on screen and its top has not moved above the top
            // padding.
            return first != null && first.getTop() >= refreshableView.getPaddingTop();
        }
        return false;
    }

    @Override
    public boolean isReadyForPullEnd() {
        if (refreshableView.getAdapter() == null || refreshableView.getAdapter().isEmpty()) {
            return true;
        }
        final int lastItemPosition = refreshableView.getCount() - 1;
        final int lastVisiblePosition = refreshableView.getLastVisiblePosition();
        // Here the last visible position may be the last item or the one before it; the check then
        // needs the last visible child's bottom to sit within the bottom padding.
        if (lastVisiblePosition >= lastItemPosition - 1) {
            View last = refreshableView.getChildAt(lastVisiblePosition - refreshableView.getFirstVisiblePosition());
            return last != null && last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
        }
        return false;
    }

}
