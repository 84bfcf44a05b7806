/*
 * Makes a ListView the pull-to-refresh content, and gives it an in-list footer loading layout for
 * pulls from the end. The footer frame is built in createRefreshableView and is attached to the
 * list the first time its adapter is set. When a refresh from the end starts and that footer is
 * attached, onRefreshing shows it at the bottom of the list instead of scrolling the container.
 * onReset hides it again. Most other methods pass straight through to the list or to
 * onRefreshComplete.
 */
package com.qq.qcloud.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.qq.qcloud.R;
import com.qq.qcloud.widget.dragSelectView.DragSelectListView;

/**
 * 以 ListView 为可刷新 view 的下拉刷新。列表由 createListView 建出，子类可换成自己的列表；列表的
 * 尾部放着 footerLayout，上拉刷新时在列表里显示“正在刷新”。
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    /** 列表尾部的加载布局，由列表在第一次设 adapter 前加为 footer。 */
    public FrameLayout footerLayout;
    public LoadingLayout listFooterLoading;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    public final ListView createRefreshableView(Context context, AttributeSet attrs) {
        // This runs inside the base constructor, before this class's field initializers, so
        // footerLayout and listFooterLoading must keep having no initializer or they would be
        // cleared afterwards.
        footerLayout = new FrameLayout(context);
        footerLayout.setId(R.id.pull_to_refresh_footer);
        listFooterLoading = new LoadingLayout(context, Mode.PULL_FROM_END);
        listFooterLoading.setVisibility(View.GONE);
        footerLayout.addView(listFooterLoading, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Subclasses can supply another list by overriding createListView; the drag-select setters
        // below act only when it is a DragSelectListView.
        ListView listView = createListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    protected ListView createListView(Context context, AttributeSet attrs) {
        return new InternalListView(context, attrs);
    }

    /** 上拉刷新时把加载布局显示在列表的尾部，而不是列表下面。 */
    @Override
    public void onRefreshing(boolean doScroll) {
        // Until setAdapter has attached the footer, refreshes from the end fall back to the base
        // behaviour.
        if (getCurrentMode() == Mode.PULL_FROM_END && footerLayout.getParent() == refreshableView) {
            listFooterLoading.setVisibility(View.VISIBLE);
            listFooterLoading.refreshing();
            // The container stays at scroll 0, and the listener is called at once, whatever
            // doScroll is.
            setHeaderScroll(0);
            // getCount includes footer views, so the last position is the footer itself.
            refreshableView.setSelection(refreshableView.getCount() - 1);
            callRefreshListener();
            return;
        }
        super.onRefreshing(doScroll);
    }

    @Override
    public void onReset() {
        // The in-list footer is hidden before the base reset scrolls back.
        listFooterLoading.setVisibility(View.GONE);
        listFooterLoading.reset();
        super.onReset();
    }

    public void setDragSelectEnable(boolean enable) {
        if (refreshableView instanceof DragSelectListView) {
            ((DragSelectListView) refreshableView).setDragSelectEnable(enable);
        }
    }

    public void setDragMoreSelectListener(DragSelectListView.DragMoreSelectListener listener) {
        if (refreshableView instanceof DragSelectListView) {
            ((DragSelectListView) refreshableView).setDragMoreSelectListener(listener);
        }
    }

    public void setDragSelectUpdateUIListener(DragSelectListView.DragSelectUpdateUiListener listener) {
        if (refreshableView instanceof DragSelectListView) {
            ((DragSelectListView) refreshableView).setDragSelectUpdateUItListener(listener);
        }
    }

    public void setColumnMun(int columnMun) {
        if (refreshableView instanceof DragSelectListView) {
            ((DragSelectListView) refreshableView).setColumnMun(columnMun);
        }
    }

    /** The older screens' set-up call: the header comes with the view, so the list only starts reset. */
    public final void initRefreshView() {
        // Like the aliases below, it only ends a running refresh and does nothing otherwise.
        onRefreshComplete();
    }

    /** 刷新结束（不论成败）时收回加载布局。 */
    public final void resetRefreshState() {
        onRefreshComplete();
    }

    /** Leaves room under the last row for the main frame's tab bar, which covers the bottom of the list. */
    public final void setShowMarginInBottomLayout(boolean show) {
        ListView list = getRefreshableView();
        // With show set, rows can draw into the bottom padding while scrolling; turning it off
        // sets the bottom padding back to 0.
        list.setClipToPadding(!show);
        list.setPadding(list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(),
                show ? getResources().getDimensionPixelSize(R.dimen.fw_tab_bar_height) : 0);
    }

    public final void onRefreshSuccess() {
        onRefreshComplete();
    }

    public final void onRefreshFailed() {
        onRefreshComplete();
    }

    public final void stopRefresh() {
        onRefreshComplete();
    }

    public final int getHeaderViewsCount() {
        return refreshableView.getHeaderViewsCount();
    }

    public final int getFirstVisiblePosition() {
        return refreshableView.getFirstVisiblePosition();
    }

    public final void addFooterView(View view) {
        refreshableView.addFooterView(view);
    }

    public final void setDividerHeight(int height) {
        refreshableView.setDividerHeight(height);
    }

    public final void scrollToTop() {
        refreshableView.setSelection(0);
    }

    public final void resetToTop() {
        scrollToTop();
    }

    /**
     * 列表把 setEmptyView 交给外层，由外层把空视图放在列表之上；footerLayout 在第一次设 adapter 前
     * 加到列表尾部。
     */
    public class InternalListView extends DragSelectListView {
        /**
         * Makes sure the footer is added only once when setAdapter is called again.
         */
        public boolean footerAdded = false;

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            PullToRefreshListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            if (footerLayout != null && !footerAdded) {
                // The footer is added as a non-selectable view with no data, and before the
                // adapter is handed to ListView.
                addFooterView(footerLayout, null, false);
                footerAdded = true;
            }
            super.setAdapter(adapter);
        }

        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            // The platform's over-scroll result is returned unchanged.
            OverScrollHelper.overScrollBy(PullToRefreshListView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);
            return returnValue;
        }
    }
}
