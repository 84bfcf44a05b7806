/*
 * Tiles up to eight children in fixed mosaics chosen by how many are shown, such as a 2x2 grid or
 * two halves over a row of thirds. onMeasure gives each child an exact size and computes the total
 * height from those sizes. onLayout mostly feeds all children to one layoutRow flow, and its
 * overflow wrapping turns those sizes into the intended rows. rowStartX and lastRowHeight carry
 * state between chained layoutRow calls within a pass.
 */
package com.qq.qcloud.widget.indefinite;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

public class MemoryIndeiniteView extends FrameLayout {

    public int maxChildren = 8;
    public int spacing = 6;
    public int lastRowHeight;
    public final int reserved = 0;
    public int rowStartX;

    public MemoryIndeiniteView(Context context) {
        super(context);
    }

    public MemoryIndeiniteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Same wrapping flow as the large-image view: a child that would pass width moves down by the
     * last child's height plus spacing. Returns the next free (x, y) for chaining.
     */
    public final Pair<Integer, Integer> layoutRow(int start, int end, int x, int y, int width, boolean baseX0) {
        for (int j = start; j < end; j++) {
            View child = getChildAt(j);
            if (child.getMeasuredWidth() + x > width) {
                x = baseX0 ? 0 : rowStartX;
                y += lastRowHeight + spacing;
            }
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

        int childCount = getChildCount();
        int width = getMeasuredWidth();

        int showCount = Math.min(childCount, maxChildren);
        switch (showCount) {
        // For these counts the measured sizes alone make the flow wrap in the right places.
        // Example at width 300, spacing 6 with eight children: two 147 squares on row y 0, then
        // rows of three 96 squares at y 153 and y 255.
        case 8:
        case 7:
        case 5:
        case 4:
        case 2:
        case 1:
            layoutRow(0, showCount, 0, 0, width, true);
            break;
        // The first three calls keep rowStartX at 198 so child 2 wraps under child 1 beside the
        // big tile, at x 204, y 102. The final call uses baseX0 true, so the bottom row starts at
        // x 0, y 204.
        case 6:
            lastPositionPair = layoutRow(0, 1, 0, 0, width, false);
            lastPositionPair = layoutRow(1, 2, lastPositionPair.first, lastPositionPair.second, width, false);
            lastPositionPair = layoutRow(2, 3, lastPositionPair.first, lastPositionPair.second, width, false);
            layoutRow(3, showCount, lastPositionPair.first, lastPositionPair.second, width, true);
            break;
        case 3:
            lastPositionPair = layoutRow(0, 1, 0, 0, width, false);
            lastPositionPair = layoutRow(1, 2, lastPositionPair.first, lastPositionPair.second, width, false);
            layoutRow(2, showCount, lastPositionPair.first, lastPositionPair.second, width, false);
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
            // Example: width 300 gives one child 300 by 150.
            gridWidth = width / 2;
            col_lines_height = col_lines_height + gridWidth + reserved;
            measureChildren(0, showCount, width, gridWidth);
            break;
        case 2:
            gridWidth = (width - spacing) / 2;
            col_lines_height = col_lines_height + gridWidth + reserved;
            measureChildren(0, showCount, gridWidth, gridWidth);
            break;
        case 3:
            gridWidth = (width - spacing * 2) / 3;
            measureChildren(0, 1, gridWidth * 2 + spacing, gridWidth * 2 + spacing);
            measureChildren(1, showCount, gridWidth, gridWidth);
            col_lines_height = col_lines_height + gridWidth * 2 + spacing + reserved;
            break;
        case 4:
            gridWidth = (width - spacing) / 2;
            col_lines_height = col_lines_height + gridWidth * 2 + spacing + reserved;
            measureChildren(0, showCount, gridWidth, gridWidth);
            break;
        case 5:
            gridWidth = (width - spacing) / 2;
            measureChildren(0, 2, gridWidth, gridWidth);
            // Five: two halves (147 at width 300, spacing 6) over three thirds (96), total
            // 147+96+6 = 249.
            int gridHeight = (width - spacing * 2) / 3;
            measureChildren(2, showCount, gridHeight, gridHeight);
            col_lines_height = col_lines_height + gridWidth + gridHeight + spacing + reserved;
            break;
        case 6:
            gridWidth = (width - spacing * 2) / 3;
            measureChildren(0, 1, gridWidth * 2 + spacing, gridWidth * 2 + spacing);
            measureChildren(1, showCount, gridWidth, gridWidth);
            // Three rows: the big tile spans two rows of 96 plus spacing, then a row of three,
            // giving 96*3+12 = 300 at width 300.
            col_lines_height = col_lines_height + gridWidth * 3 + spacing * 2 + reserved;
            break;
        case 7:
            gridWidth = (width - spacing * 2) / 3;
            // Seven: a full-width banner half as tall, then two rows of three thirds. At width 300
            // that is 150+96*2+12 = 354.
            int height = width / 2;
            measureChildren(0, 1, width, height);
            measureChildren(1, showCount, gridWidth, gridWidth);
            col_lines_height = col_lines_height + gridWidth * 2 + spacing * 2 + height + reserved;
            break;
        case 8:
            gridWidth = (width - spacing) / 2;
            measureChildren(0, 2, gridWidth, gridWidth);

            gridHeight = (width - spacing * 2) / 3;
            measureChildren(2, showCount, gridHeight, gridHeight);
            // At width 300, spacing 6: 147+96*2+12 = 351, matching the three rows laid out.
            col_lines_height = col_lines_height + gridWidth + gridHeight * 2 + spacing * 2 + reserved;
            break;
        default:
            break;
        }
        setMeasuredDimension(width, col_lines_height);
    }

    public void setPadding(int padding) {
        this.spacing = padding;
    }

}
