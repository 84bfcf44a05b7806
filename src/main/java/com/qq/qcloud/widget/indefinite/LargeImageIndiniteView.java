/*
 * Arranges up to three children in fixed patterns: one wide image, two side-by-side squares, or
 * one large square beside two small stacked squares. onMeasure derives the cell sizes from the
 * measured width and sets the view height. onLayout then chains layoutRow or layoutColumn calls,
 * which pass position state through lastRowHeight, lastColumnWidth, rowStartX and columnStartY.
 * horizontalMode puts the large tile first on the left, or last on the right.
 */
package com.qq.qcloud.widget.indefinite;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Large image
 */
public class LargeImageIndiniteView extends FrameLayout {

    public int maxChildren = 3;
    public int spacing = 4;
    public boolean horizontalMode = true;
    /**
     * Extra pixels added to the view height below the children.
     */
    public final int reserved = 4;

    public int lastRowHeight;
    public int lastColumnWidth;
    public int rowStartX;
    public int columnStartY;

    public LargeImageIndiniteView(Context context) {
        super(context);
    }

    public LargeImageIndiniteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Places children from start to end beginning at (x, y), wrapping when a child would overflow
     * width. A wrap moves down by the last child's height plus spacing and goes back to 0, or to
     * rowStartX when baseX0 is false. Returns the next free (x, y) so calls can be chained.
     */
    public final Pair<Integer, Integer> layoutRow(int start, int end, int x, int y, int width, boolean baseX0) {
        for (int j = start; j < end; j++) {
            View child = getChildAt(j);
            if (child.getMeasuredWidth() + x > width) {
                x = baseX0 ? 0 : rowStartX;
                y += lastRowHeight + spacing;
            }
            // Remembers where this child's row segment begins so a later wrap returns under it
            // instead of to the left edge.
            if (!baseX0) {
                rowStartX = x;
            }

            if (x != 0) {
                x += spacing;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            lastRowHeight = child.getMeasuredHeight();
        }
        return new Pair<Integer, Integer>(x, y);
    }

    /**
     * Column counterpart of layoutRow: stacks downward and wraps right by lastColumnWidth plus
     * spacing when a child would pass the height limit.
     */
    public final Pair<Integer, Integer> layoutColumn(int start, int end, int x, int y, int height, boolean baseY0) {
        for (int j = start; j < end; j++) {
            View child = getChildAt(j);
            if (child.getMeasuredHeight() + y > height) {
                x += lastColumnWidth + spacing;
                y = baseY0 ? 0 : columnStartY;
            }
            if (!baseY0) {
                columnStartY = y;
            }
            if (y != 0) {
                y += spacing;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            y += child.getMeasuredHeight();
            lastColumnWidth = child.getMeasuredWidth();
        }
        return new Pair<Integer, Integer>(x, y);
    }

    public final void measureChildren(int start, int end, int width, int height) {
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int j = start; j < end; j++) {
            View child = getChildAt(j);
            child.measure(widthSpec, heightSpec);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        Pair<Integer, Integer> lastPositionPair;
        // The fields persist between passes, and chained calls read them, so each layout starts
        // from zero.
        lastColumnWidth = lastRowHeight = 0;
        columnStartY = rowStartX = 0;

        int childCount = getChildCount();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Children past maxChildren are neither measured nor placed.
        int showCount = Math.min(childCount, maxChildren);
        switch (showCount) {
        case 3:
            if (horizontalMode) {
                // Example at width 300, spacing 4: the 198-square big tile sits at x 0. Child 1
                // goes to x 202, y 0. Child 2 would overflow, so it wraps to rowStartX 198 plus
                // spacing, at x 202, y 101.
                lastPositionPair = layoutRow(0, 1, 0, 0, width, false);
                lastPositionPair = layoutRow(1, 2, lastPositionPair.first, lastPositionPair.second, width, false);
                layoutRow(2, showCount, lastPositionPair.first, lastPositionPair.second, width, false);
            } else {
                // Columns: the two small tiles stack at x 0 (y 0 and 101). The big tile does not
                // fit under them, so it starts a new column at x 101, y 0.
                lastPositionPair = layoutColumn(0, 1, 0, 0, height, true);
                lastPositionPair = layoutColumn(1, 2, lastPositionPair.first, lastPositionPair.second, height, true);
                layoutColumn(2, showCount, lastPositionPair.first, lastPositionPair.second, width, true);
            }
            break;
        case 2:
            layoutRow(0, showCount, 0, 0, width, true);
            break;
        case 1:
            layoutRow(0, showCount, 0, 0, width, true);
            break;
        default:
            break;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }

        int width = getMeasuredWidth();
        int showCount = Math.min(childCount, maxChildren);
        int gridWidth;
        int col_lines_height = 0;
        switch (showCount) {
        case 1:
            // Example: width 300 gives a child 300 by 150 and a view height of 154.
            col_lines_height += width / 2 + reserved;
            measureChildren(0, showCount, width, col_lines_height - reserved);
            break;
        case 2:
            gridWidth = (width - spacing) / 2;
            col_lines_height += gridWidth + reserved;
            measureChildren(0, showCount, gridWidth, gridWidth);
            break;
        case 3:
            // Example: width 300, spacing 4 gives small cells 97 and a big cell 198, so the view
            // is 198+4 = 202 tall.
            gridWidth = (width - spacing * 2) / 3;
            if (horizontalMode) {
                measureChildren(0, 1, gridWidth * 2 + spacing, gridWidth * 2 + spacing);
                measureChildren(1, showCount, gridWidth, gridWidth);
            } else {
                measureChildren(0, 2, gridWidth, gridWidth);
                measureChildren(2, 3, gridWidth * 2 + spacing, gridWidth * 2 + spacing);
            }
            col_lines_height += gridWidth * 2 + spacing + reserved;
            break;
        default:
            break;
        }
        setMeasuredDimension(width, col_lines_height);
    }

    public void setHorizontalMode(boolean horizontalMode) {
        this.horizontalMode = horizontalMode;
    }

    public void setPadding(int padding) {
        this.spacing = padding;
    }
}
