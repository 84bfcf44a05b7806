/*
 * Pull-to-refresh container whose inner list is a grid-capable, drag-and-drop list. The inner list
 * adds the container's footer once, routes setEmptyView to the container and reports overscroll to
 * the refresh helper. It also logs and swallows IndexOutOfBoundsException during drawing and touch
 * handling, so the app does not crash.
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
import com.qq.qcloud.widget.pulltorefresh.OverScrollHelper;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import callback.DragDropCallback;

public class StickyHeaderWithPullToRefreshListGridView extends PullToRefreshListView {

    public StickyHeaderWithPullToRefreshListGridView(Context context) {
        super(context);
    }

    public StickyHeaderWithPullToRefreshListGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListView createListView(Context context, AttributeSet attrs) {
        // The overscroll subclass is what the container actually uses, so the footer, empty-view
        // and exception handling of FooterGridListView all apply.
        return new OverScrollGridListView(context, attrs);
    }

    public class FooterGridListView extends DragNDropGridListView implements DragDropCallback {

        public FooterGridListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            try {
                super.dispatchDraw(canvas);
            } catch (IndexOutOfBoundsException e) {
                LogUtils.logWarnError("DragNDropGridListView", e);
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            try {
                return super.dispatchTouchEvent(ev);
            } catch (IndexOutOfBoundsException e) {
                LogUtils.logWarnError("DragNDropGridListView", e);
                // Returning false reports the event as not consumed.
                return false;
            }
        }

        @Override
        public void setEmptyView(View v) {
            // Routes the request to the container, so the empty view is owned by the
            // pull-to-refresh wrapper and not by this list directly.
            StickyHeaderWithPullToRefreshListGridView.this.setEmptyView(v);
        }

        @Override
        public void setEmptyViewInternal(View v) {
            // Reaches the list's own setEmptyView, which the override above no longer calls.
            super.setEmptyView(v);
        }

        /**
         * Stays true after the first add, so repeated setAdapter calls do not add the footer
         * twice.
         */
        public boolean footerAdded = false;

        @Override
        public void setAdapter(final ListAdapter adapter) {
            // The footer is added before the adapter is set, which older list views require for
            // footers to show. It is added unselectable and without data.
            if (StickyHeaderWithPullToRefreshListGridView.this.footerLayout != null && !footerAdded) {
                addFooterView(StickyHeaderWithPullToRefreshListGridView.this.footerLayout, null, false);
                footerAdded = true;
            }
            super.setAdapter(adapter);
        }
    }

    @TargetApi(9)
    public final class OverScrollGridListView extends FooterGridListView {

        public OverScrollGridListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                    int scrollRangeX, int scrollRangeY,
                                    int maxOverScrollX, int maxOverScrollY,
                                    boolean isTouchEvent) {
            // Runs the normal overscroll first, then passes the horizontal and vertical deltas and
            // scroll positions to the helper. The original result is returned unchanged.
            boolean result = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                    scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            OverScrollHelper.overScrollBy(StickyHeaderWithPullToRefreshListGridView.this,
                    deltaX, scrollX, deltaY, scrollY, isTouchEvent);
            return result;
        }
    }

}
