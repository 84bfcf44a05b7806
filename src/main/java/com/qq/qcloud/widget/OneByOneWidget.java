/*
 * Keeps all its children stacked in one frame with only one of them visible at a time, tracked by
 * the index current, which starts at 0. addView shows a child only when it lands at that index.
 * setCurrentPage swaps visibility between the old and the new child and tells the listener. A
 * gesture detector watches every touch, both before children see it and when none takes it, and
 * turns a mostly sideways fling into a one-page step.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows its children one page at a time, in the order they were added; a fling to the left goes
 * to the next page, a fling to the right to the previous one.
 */
public class OneByOneWidget extends FrameLayout {

    private int current;
    private PageChangeListener pageChangeListener;
    private final GestureDetector gestureDetector;

    public OneByOneWidget(Context context) {
        this(context, null);
    }

    public OneByOneWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling counts only when it is faster sideways than up or down; equal speeds are
                // ignored too.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // Negative velocityX is a fling to the left: with current 1 of 3 pages it moves to
                // page 2, and at either end setCurrentPage refuses and returns false.
                return setCurrentPage(velocityX < 0 ? current + 1 : current - 1);
            }
        });
    }

    public void setPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public int getCurrentPage() {
        return current;
    }

    @Override
    public void addView(View child) {
        child.setVisibility(getChildCount() == current ? View.VISIBLE : View.GONE);
        super.addView(child);
    }

    /** Shows the page; false when there is no such page. */
    public boolean setCurrentPage(int index) {
        if (index < 0 || index >= getChildCount() || index == current) {
            return false;
        }
        getChildAt(current).setVisibility(View.GONE);
        getChildAt(index).setVisibility(View.VISIBLE);
        current = index;
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(index);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
