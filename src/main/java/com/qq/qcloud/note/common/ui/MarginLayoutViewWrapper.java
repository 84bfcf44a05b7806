/*
 * Reads and writes the four margins of a view whose layout params are MarginLayoutParams. The
 * factory checks the params type once; every accessor then re-reads getLayoutParams and casts, so
 * if the params are later replaced by a type without margins, the cast throws ClassCastException.
 */
package com.qq.qcloud.note.common.ui;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

public class MarginLayoutViewWrapper {
    /** the view handled ( in a margin-supported ViewParent ) */
    private final View view;

    private MarginLayoutViewWrapper(View view) {
        this.view = view;
    }

    public static MarginLayoutViewWrapper decorator(@NonNull View view) {
        // A view with no layout params yet fails this check too, since instanceof is false for
        // null.
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            throw new IllegalArgumentException("view doesn't layout in a margin-supported ViewParent.");
        }

        return new MarginLayoutViewWrapper(view);
    }

    public int getLeftMargin() {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin;
    }

    public void setLeftMargin(int left) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin = left;
        // Changing the field alone does not re-measure the view; requestLayout makes the new
        // margin take effect on the next layout pass.
        view.requestLayout();
    }

    public int getTopMargin() {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
    }

    public void setTopMargin(int top) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = top;
        view.requestLayout();
    }

    public int getRightMargin() {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin;
    }

    public void setRightMargin(int right) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin = right;
        view.requestLayout();
    }

    public int getBottomMargin() {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
    }

    public void setBottomMargin(int bottom) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = bottom;
        view.requestLayout();
    }
}
