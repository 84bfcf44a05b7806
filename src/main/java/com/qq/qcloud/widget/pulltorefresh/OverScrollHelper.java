/*
 * When a fling, not a finger drag, carries the list past its end, this briefly shows the header or
 * footer by up to its own size and then springs back. Nothing happens during a refresh or in a
 * mode that doesn't allow pulling.
 */
package com.qq.qcloud.widget.pulltorefresh;

/**
 * 列表被甩过头时（不是手指拖动）让下拉刷新的头部或尾部露出一点再弹回，给出到头的手感。
 */
public final class OverScrollHelper {

    /** 露出的距离最多是头部（或尾部）大小的这么多倍。 */
    public static final float MAX_OVERSCROLL_RATIO = 1f;

    private OverScrollHelper() {
    }

    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY,
            int scrollY, boolean isTouchEvent) {
        if (isTouchEvent || view.isRefreshing() || !view.getMode().permitsPullToRefresh()) {
            return;
        }
        final boolean vertical = view.isVertical();
        // Negative means past the start, on the header's side; positive means past the end, on the
        // footer's side.
        final int newScrollValue = vertical ? deltaY + scrollY : deltaX + scrollX;
        if (newScrollValue < 0 && view.getMode().showHeaderLoadingLayout()) {
            int max = Math.round(view.getHeaderSize() * MAX_OVERSCROLL_RATIO);
            // Clamped to the header size. Example: header 100 and newScrollValue -150 give a
            // scroll of -100.
            view.setHeaderScroll(Math.max(newScrollValue, -max));
            view.smoothScrollTo(0);
        } else if (newScrollValue > 0 && view.getMode().showFooterLoadingLayout()) {
            int max = Math.round(view.getFooterSize() * MAX_OVERSCROLL_RATIO);
            // The footer side also goes through setHeaderScroll, with a positive value.
            view.setHeaderScroll(Math.min(newScrollValue, max));
            view.smoothScrollTo(0);
        }
    }
}
