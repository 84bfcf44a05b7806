/*
 * Wraps a View whose layout params carry margins and exposes each side's margin as a separate int
 * getter and setter. The view's live layout params are read and written directly, so values are in
 * pixels and changes show after the next layout pass. The type is checked only once, in decorator,
 * but every accessor casts again, so layout params later replaced with a non-margin type would
 * throw ClassCastException.
 */
package com.qq.qcloud.widget.animator;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class MarginLayoutViewWrapper {

    private final View view;

    private MarginLayoutViewWrapper(View view) {
        this.view = view;
    }

    /**
     * Fails fast with IllegalArgumentException when the parent's layout params have no margins, so
     * the accessors' casts hold for params present at creation.
     */
    public static MarginLayoutViewWrapper decorator(
            @NonNull View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            throw new IllegalArgumentException("view doesn't layout in a margin-supported ViewParent.");
        }
        return new MarginLayoutViewWrapper(view);
    }

    public int getBottomMargin() {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
    }

    public int getLeftMargin() {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin;
    }

    public int getRightMargin() {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin;
    }

    public int getTopMargin() {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = bottomMargin;
        // Changing the params field alone does not move the view; requestLayout makes the parent
        // measure and lay it out again with the new margin.
        view.requestLayout();
    }

    public void setLeftMargin(int leftMargin) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin = leftMargin;
        view.requestLayout();
    }

    public void setRightMargin(int rightMargin) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin = rightMargin;
        view.requestLayout();
    }

    public void setTopMargin(int topMargin) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = topMargin;
        view.requestLayout();
    }
}
