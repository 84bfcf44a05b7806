/*
 * Puts a sticky-header list inside the pull-to-refresh container. createListView builds the inner
 * OverScrollStickyListView and keeps it in stickyListView. The header, drag-select, column and
 * stickiness setters all forward to that list. The inner list sends empty-view calls back to the
 * outer container, adds the outer footerLayout once before its first adapter, logs and drops
 * IndexOutOfBoundsException during draw and touch dispatch, and passes over-scroll movement to
 * OverScrollHelper. stickyListView stays null until createListView runs, so the forwarding setters
 * depend on it having been called.
 */
package com.qq.qcloud.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.dragSelectView.DragSelectListView;
import com.qq.qcloud.widget.pulltorefresh.OverScrollHelper;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;

import callback.DragDropCallback;

public class StickyHeaderWithPullToRefreshListView extends PullToRefreshListView {

    /**
     * Assigned only in createListView; every forwarding setter below dereferences it.
     */
    public StickyListHeadersInner stickyListView;

    public StickyHeaderWithPullToRefreshListView(Context context) {
        super(context);
    }

    public StickyHeaderWithPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListView createListView(Context context, AttributeSet attrs) {
        // The over-scroll subclass is stored and returned, so the container and these setters work
        // on the same list instance.
        stickyListView = new OverScrollStickyListView(context, attrs);
        return stickyListView;
    }

    public void setOnHeaderClickListener(StickyListHeadersListView.OnHeaderClickListener listener) {
        stickyListView.setOnHeaderClickListener(listener);
    }

    public void setOnHeaderActionClickListener(StickyListHeadersListView.OnHeaderActionClickListener listener) {
        stickyListView.setOnHeaderActionClickListener(listener);
    }

    public void setSwitchHeaderListener(StickyListHeadersListView.SwitchHeaderListener listener) {
        stickyListView.setSwitchHeaderListener(listener);
    }

    @Override
    public void setDragSelectEnable(boolean enable) {
        stickyListView.setDragSelectEnable(enable);
    }

    @Override
    public void setDragMoreSelectListener(DragSelectListView.DragMoreSelectListener listener) {
        stickyListView.setDragMoreSelectListener(listener);
    }

    @Override
    public void setDragSelectUpdateUIListener(DragSelectListView.DragSelectUpdateUiListener listener) {
        stickyListView.setDragSelectUpdateUItListener(listener);
    }

    @Override
    public void setColumnMun(int columnMun) {
        stickyListView.setColumnMun(columnMun);
    }

    public void setStickyHeader(boolean isSticky) {
        stickyListView.setAreHeadersSticky(isSticky);
    }

    public class StickyListHeadersInner extends StickyListHeadersListView implements DragDropCallback {
        /**
         * Stays true once set, so swapping adapters later never adds the footer a second time.
         */
        public boolean footerAdded = false;

        public StickyListHeadersInner(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            try {
                super.dispatchDraw(canvas);
            } catch (IndexOutOfBoundsException ex) {
                LogUtils.logWarnError("StickyHeaderWithPullToRefreshListGridView", ex);
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            try {
                return super.dispatchTouchEvent(ev);
            } catch (IndexOutOfBoundsException ex) {
                LogUtils.logWarnError("StickyHeaderWithPullToRefreshListGridView", ex);
                // Returning false reports the event as unhandled by this list.
                return false;
            }
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Routes to the outer container, so this override no longer reaches ListView's own
            // handling; setEmptyViewInternal is the path that does.
            StickyHeaderWithPullToRefreshListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            // The footer is added only once, before the first adapter is set
            if (StickyHeaderWithPullToRefreshListView.this.footerLayout != null && !footerAdded) {
                // No data object is attached, and false keeps the footer row from being
                // selectable.
                super.addFooterView(StickyHeaderWithPullToRefreshListView.this.footerLayout, null, false);
                footerAdded = true;
            }
            super.setAdapter(adapter);
        }
    }

    /**
     * overScrollBy is available from API level 9, which this annotation declares for lint.
     */
    @TargetApi(9)
    public final class OverScrollStickyListView extends StickyListHeadersInner {
        public OverScrollStickyListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // The list's own over-scroll result is computed first and returned unchanged;
            // OverScrollHelper only receives the deltas and scroll positions for the container.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            OverScrollHelper.overScrollBy(StickyHeaderWithPullToRefreshListView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);

            return returnValue;
        }
    }
}
