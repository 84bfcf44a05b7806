/*
 * Lays out children either as a wrapping row flow or as one stacked column, chosen by
 * orientationMode. Android calls onMeasure and then onLayout: onMeasure sizes the children and the
 * view for the current mode, and onLayout places children using those measured sizes. In
 * horizontal mode each child is forced to a square cell four to a row, or to a wide banner when
 * memoryMode is set. The setters do not request layout, so new values apply only at the next
 * measure pass.
 */
package com.qq.qcloud.widget.indefinite;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.res.PullToRefreshAttrs;

public class IndefiniteView extends LinearLayout {

    /**
     * Picks which measure and layout pair runs. Both constructors set HORIZONTAL before reading
     * attributes, so an XML value, when present, overrides it.
     */
    public Mode orientationMode;
    /**
     * Pixel gap between neighbours in a row and between rows in horizontal mode. Vertical
     * measurement and layout never read it.
     */
    public int spacing;
    public Context context;
    public final int reserved = 0;
    /**
     * When positive, limits how many children horizontal measurement sizes and counts toward
     * height. -1 or 0 means no limit.
     */
    public int maxShowNum = -1;
    public boolean memoryMode;

    public enum Mode {
        HORIZONTAL(0), VERTICAL(1);
        private int mIntValue;

        Mode(int intValue) {
            mIntValue = intValue;
        }

        /**
         * Linear scan over the constants. Any unmatched integer, such as 7, falls back to
         * HORIZONTAL instead of failing.
         */
        public static Mode fromValue(int intValue) {
            Mode[] modes = values();
            for (Mode t : modes) {
                if (intValue == t.getIntValue()) {
                    return t;
                }
            }
            return defaultMode();
        }

        public static Mode defaultMode() {
            return HORIZONTAL;
        }

        public int getIntValue() {
            return mIntValue;
        }
    }

    public IndefiniteView(Context context) {
        super(context);
        this.orientationMode = Mode.HORIZONTAL;
        initAttributes(context, null);

    }

    public IndefiniteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.orientationMode = Mode.HORIZONTAL;
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, PullToRefreshAttrs.PullToRefresh);
        // index 1: orientation mode, index 0: spacing between children
        if (a.hasValue(1)) {
            orientationMode = Mode.fromValue(a.getInteger(1, 0));
        }
        if (a.hasValue(0)) {
            // Read as a plain integer rather than a dimension, so the XML value is used directly
            // as pixels.
            spacing = a.getInteger(0, 1);
        }
        // The TypedArray must be recycled after use; it is read only before this call.
        a.recycle();
    }

    /**
     * Flows children left to right and wraps when a child's right edge would pass width. Example:
     * width 400, spacing 4, cells 97 wide put children at x 0, 101, 202 and 303; the fifth wraps
     * to x 0, y 101. A wrapped row advances by the height of the wrapping child, so rows assume
     * equal heights.
     */
    public final void layoutHorizontal(int childCount, int width) {
        int x = 0;
        int y = 0;
        for (int j = 0; j < childCount; j++) {
            View child = getChildAt(j);
            if (child.getMeasuredWidth() + x > width) {
                x = 0;
                y += child.getMeasuredHeight() + spacing;
            }
            // Spacing goes only between neighbours, never before the first child of a row.
            if (x != 0) {
                x += spacing;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    public final void layoutVertical(int childCount) {
        int y = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int x = 0;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            y += child.getMeasuredHeight();
        }
    }

    /**
     * Forces every child to the full width exactly and passes the parent's height spec through.
     * The view height is the sum of the child heights.
     */
    public final void measureVertical(int childCount, int width, int heightMeasureSpec) {
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            height += child.getMeasuredHeight();
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Example: width 400, spacing 4 gives cells (400-12)/4 = 97. One to four children make height
     * 97; five or more make 97*2+4 = 198, so at most two rows are reserved. In memoryMode each
     * child is 400 by 400/5*2 = 160, and the view is 160-20 = 140 tall.
     */
    public final void measureHorizontal(int childCount, int width) {
        int measureDisplayChildCount = childCount;
        if (maxShowNum > 0) {
            measureDisplayChildCount = Math.min(childCount, maxShowNum);
        }
        int height = reserved;
        int iconWidth = (width - spacing * 3) / 4;
        int iconheight = iconWidth;
        if (memoryMode) {
            iconWidth = width;
            iconheight = width / 5 * 2;
            height += iconheight - 20;
        } else {
            if (measureDisplayChildCount <= 4) {
                height += iconWidth;
            } else {
                height = height + iconWidth * 2 + spacing;
            }
        }
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(iconWidth, MeasureSpec.EXACTLY);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(iconheight, MeasureSpec.EXACTLY);
        // Children past the limit are not measured by this loop.
        for (int i = 0; i < measureDisplayChildCount; i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        this.setMeasuredDimension(width, height);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int width = getMeasuredWidth();
        Mode mode = orientationMode;
        if (mode == Mode.HORIZONTAL) {
            layoutHorizontal(childCount, width);
        } else if (mode == Mode.VERTICAL) {
            layoutVertical(childCount);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The LinearLayout pass supplies the measured width used below. With no children the view
        // keeps that size unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }

        int width = getMeasuredWidth();
        Mode mode = orientationMode;
        if (mode == Mode.HORIZONTAL) {
            measureHorizontal(childCount, width);
        } else if (mode == Mode.VERTICAL) {
            measureVertical(childCount, width, heightMeasureSpec);
        }
    }

    public void setMaxShowNum(int maxShowNum) {
        this.maxShowNum = maxShowNum;
    }

    public void setOrientationMode(Mode orientationMode) {
        this.orientationMode = orientationMode;
    }

    /**
     * Sets the gap between children, not the View's own padding.
     */
    public void setPadding(int padding) {
        this.spacing = padding;
    }

    public void setMemoryMode(boolean memoryMode) {
        this.memoryMode = memoryMode;
    }
}
