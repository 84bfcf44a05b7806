/*
 * Lets the user select a run of grid cells, in reading order, by dragging across a list whose rows
 * each hold columnCount cells. A mostly horizontal move caught while intercepting fixes the start
 * cell, and later moves set the end cell. Each change goes to DragMoreSelectListener as select or
 * deselect ranges covering only the cells that changed. Holding the finger near the top or bottom
 * edge starts a per-frame loop that scrolls and selects under the last touch point, and lifting or
 * cancelling clears everything. All drag state lives in shared fields, and setStartSelectPosition
 * has to run before updateSelectionRange reports anything.
 */
package com.qq.qcloud.widget.dragSelectView;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ScrollerCompat;

import com.qq.qcloud.global.ui.titlebar.collasping.NestedListView;

public class DragSelectListView extends NestedListView {

    public int dp56Px = (int) (Resources.getSystem().getDisplayMetrics().density * 56);
    /**
     * -10000 means no reference point has been recorded, and the intercept check measures distance
     * only once a real point replaces it.
     */
    public float interceptDownX = -10000;
    public float interceptDownY = -10000;
    public DragMoreSelectListener dragMoreListener;
    public DragSelectUpdateUiListener updateUiListener;
    /**
     * Static, so every instance and every GridPosition.toIndex share one column count, and
     * setColumnMun changes it for all of them.
     */
    public static int columnCount = 4;
    /**
     * Serves only as a timer for auto-scroll: while computeScrollOffset reports it running,
     * autoScrollRunnable keeps reposting itself.
     */
    public ScrollerCompat scroller;
    /**
     * With bottomEdge, marks the top and bottom bands that start auto-scroll; both are recomputed
     * on each intercept once a drag is active.
     */
    public int topEdge;
    public int bottomEdge;
    public GridPosition startPosition;
    public GridPosition endPosition;
    public boolean topAutoScrolling;
    public boolean bottomAutoScrolling;
    /**
     * Pixels scrolled per frame; negative values scroll up.
     */
    public int scrollSpeed;
    public float touchX;
    public float touchY;
    public boolean active;
    /**
     * Set from onSelectionStart; when true, growing ranges are reported with select=false, so the
     * drag clears cells instead of selecting them.
     */
    public boolean reverseSelect = false;
    /**
     * With prevEndPosition, holds the ordered range last reported, so that only cells entering or
     * leaving it are sent next time.
     */
    public GridPosition prevStartPosition;
    public GridPosition prevEndPosition;
    public boolean dragSelectEnabled = false;
    public int headerCount = 0;

    /**
     * Runs once per animation frame, scrolling by scrollSpeed, selecting under the stored touch
     * and reposting itself until the scroller is aborted or its duration runs out.
     */
    public Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller == null) {
                return;
            }

            if (scroller.computeScrollOffset()) {
                scrollAndSelect(scrollSpeed);
                ViewCompat.postOnAnimation(DragSelectListView.this, autoScrollRunnable);
            }
        }
    };

    public DragSelectListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DragSelectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSelectListView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Row is the list item under the point, or negative from pointToPosition when there is none.
     * Column is 1-based over equal slices of the width: with width 1080 and 4 columns, cellWidth
     * is 270 and x=600 gives 600/270+1=3.
     */
    public final GridPosition getCellAt(float x, float y) {
        int index = pointToPosition((int) x, (int) y);
        int cellWidth = getWidth() / columnCount;
        int col = (int) (x / cellWidth) + 1;

        // A touch at the very right edge would give columnCount+1, so it is clamped.
        if (col > columnCount) {
            col = columnCount;
        }

        return new GridPosition(index, col);
    }

    public final void ensureScroller(Context context) {
        if (scroller == null) {
            scroller = ScrollerCompat.create(context, new LinearInterpolator());
        }
    }

    /**
     * Null, and the -1/-1 defaults of new GridPosition(), count as invalid, so no range is built
     * from them.
     */
    public final boolean isInvalidPosition(GridPosition position) {
        if (position == null) {
            return true;
        }
        // 触摸位置越界
        return position.row < 0 || position.column < 0;
    }

    /**
     * Orders start and end by toIndex, then compares each side of the new range with the previous
     * range. For example, previous 5..10 and new 7..12 deselect 5..6 and select 10..12, with 10
     * reported again because the grown range starts at the old end.
     */
    public final void updateSelectionRange() {
        if (dragMoreListener == null) {
            return;
        }

        if (isInvalidPosition(startPosition) || isInvalidPosition(endPosition)) {
            return;
        }

        GridPosition newStart = startPosition.toIndex() < endPosition.toIndex() ?
                startPosition :
                endPosition;

        GridPosition newEnd = startPosition.toIndex() > endPosition.toIndex() ?
                startPosition :
                endPosition;

        // Refreshed from the list on every call, which overrides any value given to
        // setListViewHeadViewCount.
        headerCount = getHeaderViewsCount();
        if (!isInvalidPosition(prevStartPosition) && !isInvalidPosition(prevEndPosition)) {

            if (newStart.toIndex() > prevStartPosition.toIndex()) {
                // The cell just before newStart; at column 1 it wraps to the last column of the
                // previous row, so the cleared range stops short of the new start.
                GridPosition beforeNewStart = newStart.column > 1 ?
                        new GridPosition(newStart.row, newStart.column - 1) :
                        new GridPosition(newStart.row - 1, columnCount);
                dragMoreListener.onRangeSelected(prevStartPosition, beforeNewStart, false, headerCount);
            } else if (newStart.toIndex() < prevStartPosition.toIndex()) {
                // Start moved earlier, so newStart..prevStart are selected, or cleared when
                // reverseSelect is set.
                dragMoreListener.onRangeSelected(newStart, prevStartPosition, reverseSelect ? false : true, headerCount);
            }

            if (newEnd.toIndex() > prevEndPosition.toIndex()) {
                dragMoreListener.onRangeSelected(prevEndPosition, newEnd, reverseSelect ? false : true, headerCount);
            } else if (newEnd.toIndex() < prevEndPosition.toIndex()) {
                // Mirrors the start case: the cell after newEnd wraps to column 1 of the next row.
                GridPosition afterNewEnd = newEnd.column < columnCount ?
                        new GridPosition(newEnd.row, newEnd.column + 1) :
                        new GridPosition(newEnd.row + 1, 1);
                dragMoreListener.onRangeSelected(afterNewEnd, prevEndPosition, false, headerCount);
            }

        } else {
            // With no previous range, the whole new range is reported at once.
            dragMoreListener.onRangeSelected(newStart, newEnd, reverseSelect ? false : true, headerCount);
        }

        // Stores the ordered range rather than the raw start and end, so the next call compares
        // like with like.
        prevStartPosition = newStart;
        prevEndPosition = newEnd;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (dragSelectEnabled) {
            // 滑动后进入拖动状态
            if (interceptDownX != -10000 && interceptDownY != -10000 && event.getAction() == MotionEvent.ACTION_MOVE) {
                // Horizontal travel must beat vertical travel by more than 50 px, so vertical
                // swipes still scroll the list; the cell under the current point becomes the
                // start.
                float deltaX = Math.abs(event.getX() - interceptDownX);
                float deltaY = Math.abs(event.getY() - interceptDownY);
                // 滑动距离大于阈值认为是滑动
                if (deltaX - deltaY > 50) {
                    setStartSelectPosition(getCellAt(event.getX(), event.getY()));
                }
            } else {
                // Any event other than such a move, such as the down, records the reference point
                // for the next distance check.
                interceptDownX = event.getX();
                interceptDownY = event.getY();

            }
        }

        // Until a drag is active, the list scrolls and clicks as normal.
        if (!active) {
            return super.onInterceptTouchEvent(event);
        }

        // Edge bands scale with height: with height 1600 and 4 columns each band is 1600/8=200 px.
        // Returning true takes the gesture away from the children.
        topEdge = getHeight() / (columnCount * 2);
        bottomEdge = getHeight() - topEdge;
        return true;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!active) {
            return super.onTouchEvent(event);
        }

        int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // While auto-scrolling, the runnable selects under the stored touch point, so a
                // move here only updates the edge state.
                if (!topAutoScrolling && !bottomAutoScrolling)
                    handleDragMove(event);
                handleEdgeScroll(event);
                break;

            // Up, cancel and every other non-move action end the drag and clear selection state.
            default:
                resetSelection();
                break;
        }

        return true;
    }

    /**
     * Stores the touch point for the runnable and starts auto-scroll only once per entry into a
     * band, with speed -50 or 50 chosen by the band. Moving back between the bands clears both
     * flags and stops the loop.
     */
    public final void handleEdgeScroll(MotionEvent event) {
        int eventY = (int) event.getY();

        if (eventY < topEdge) {
            touchX = event.getX();
            touchY = event.getY();
            scrollSpeed = -50;
            if (!topAutoScrolling) {
                topAutoScrolling = true;
                startAutoScroll();
            }

        } else if (eventY > bottomEdge) {
            touchX = event.getX();
            touchY = event.getY();
            scrollSpeed = 50;
            if (!bottomAutoScrolling) {
                bottomAutoScrolling = true;
                startAutoScroll();
            }
        } else {
            bottomAutoScrolling = false;
            topAutoScrolling = false;
            touchX = -10000;
            touchY = -10000;
            stopAutoScroll();
        }

    }

    /**
     * The -1/-1 default positions make updateSelectionRange return early until
     * setStartSelectPosition sets a new start.
     */
    public final void resetSelection() {
        setIsActive(false);
        startPosition = new GridPosition();
        endPosition = new GridPosition();
        prevStartPosition = new GridPosition();
        prevEndPosition = new GridPosition();

        topAutoScrolling = false;
        bottomAutoScrolling = false;
        touchX = -10000;
        touchY = -10000;
        stopAutoScroll();

    }

    public final void scrollAndSelect(int scrollSpeed) {
        // Scrolls the list by scrollSpeed pixels over 100 ms on each frame of the loop.
        smoothScrollBy(scrollSpeed, 100);
        if (touchX != Float.MIN_VALUE && touchY != Float.MIN_VALUE) {
            selectAt(touchX, touchY);
        }
    }

    /**
     * Starts only when the scroller is idle, so re-entering a band during a scroll just changes
     * scrollSpeed. The scroll values are never read; the very long duration keeps
     * computeScrollOffset true until stopAutoScroll aborts it.
     */
    public void startAutoScroll() {
        ensureScroller(getContext());
        if (scroller.isFinished()) {
            removeCallbacks(autoScrollRunnable);
            scroller.startScroll(0, scroller.getCurrY(),
                    0, 5000, 1000000);
            ViewCompat.postOnAnimation(this, autoScrollRunnable);
        }
    }

    public static int getColumnCount() {
        return columnCount;
    }

    public void setColumnMun(int col) {
        columnCount = col;
    }

    public void setDragMoreSelectListener(DragMoreSelectListener listener) {
        dragMoreListener = listener;
    }

    public void setDragSelectEnable(boolean enable) {
        this.dragSelectEnabled = enable;
    }

    public void setDragSelectUpdateUItListener(DragSelectUpdateUiListener listener) {
        updateUiListener = listener;
    }

    public void setIsActive(boolean active) {
        this.active = active;
    }

    public void setListViewHeadViewCount(int count) {
        headerCount = count;
    }

    // 由onInterceptTouchEvent触发，触摸后变为可拖动模式
    public void setStartSelectPosition(DragSelectListView.GridPosition startPosition) {
        // Collapses start, end and the previous range onto the touched cell, so the first later
        // move reports just the cells from it to the new end.
        setIsActive(true);
        this.startPosition = startPosition;
        endPosition = startPosition;
        prevStartPosition = startPosition;
        prevEndPosition = startPosition;
        headerCount= getHeaderViewsCount();
        if (dragMoreListener != null) {
            // The listener decides, from the first cell, whether this drag selects or clears.
            reverseSelect = dragMoreListener.onSelectionStart(startPosition, headerCount);
        }
    }

    /**
     * abortAnimation marks the scroller finished so the next startAutoScroll can begin again, and
     * removing callbacks drops the frame already posted.
     */
    public void stopAutoScroll() {
        if (scroller != null && !scroller.isFinished()) {
            removeCallbacks(autoScrollRunnable);
            scroller.abortAnimation();
        }
    }

    /**
     * Reports only when the finger reaches a different valid cell, so moves within one cell cause
     * no listener calls.
     */
    public final void selectAt(float x, float y) {
        DragSelectListView.GridPosition position = getCellAt(x, y);

        if (!isInvalidPosition(position) && !endPosition.equals(position)) {
            endPosition = position;
            updateSelectionRange();
            if (updateUiListener != null) {
                updateUiListener.onSelectionUpdated();
            }
        }
    }

    public final void handleDragMove(MotionEvent event) {
        selectAt(event.getX(), event.getY());
    }

    /**
     * Row is a list item position and column is 1-based within that row; -1 in either marks an
     * unset position.
     */
    public static class GridPosition {
        public int row;
        public int column;

        public GridPosition() {
            row = -1;
            column = -1;
        }

        public GridPosition(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Reading-order index with 1-based columns: with 4 columns, row 2 column 3 gives 2*4+3=11.
         * Invalid positions map to 0.
         */
        public int toIndex() {
            if (row >= 0 && column >= 0) {
                return row * (getColumnCount()) + column;
            } else {
                return 0;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof GridPosition)) {
                return false;
            }

            GridPosition that = (GridPosition) o;
            return !(row != that.row || column != that.column);
        }
    }

    public interface DragMoreSelectListener {
        /* return if should reverse the selection behaviors */
        boolean onSelectionStart(GridPosition position, int headerviewCount);

        /* selects the items between start and end */
        void onRangeSelected(GridPosition start, GridPosition end, boolean reverseBehavior, int headerviewCount);
    }

    /**
     * Called after each end-cell change handled by selectAt, after the ranges have been reported.
     */
    public interface DragSelectUpdateUiListener {
        void onSelectionUpdated();
    }
}
