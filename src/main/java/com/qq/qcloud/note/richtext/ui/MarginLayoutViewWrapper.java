/*
 * Reads and writes the four margins of a view whose layout params are
 * ViewGroup.MarginLayoutParams. Each setter triggers requestLayout so the change takes effect.
 */
package com.qq.qcloud.note.richtext.ui;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

public class MarginLayoutViewWrapper {

    private final View view;

    private MarginLayoutViewWrapper(View view) {
        this.view = view;
    }

    /**
     * Rejects a view whose current layout params lack margins, throwing IllegalArgumentException.
     * The getters and setters fetch the params again on every call, so params later replaced with
     * a non-margin type make the cast throw ClassCastException.
     */
    public static MarginLayoutViewWrapper decorator(@NonNull View view) {

        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            throw new IllegalArgumentException("view doesn't layout in a margin-supported ViewParent.");
        }
        return new MarginLayoutViewWrapper(view);
    }


    public int getLeftMargin() {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin;
    }

    /**
     * Writes straight into the view's existing params object; requestLayout is what makes the new
     * margin visible.
     */
    public void setLeftMargin(int leftMargin) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin = leftMargin;
        view.requestLayout();
    }

    public int getTopMargin() {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
    }

    public void setTopMargin(int topMargin) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = topMargin;
        view.requestLayout();
    }

    public int getRightMargin() {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin;
    }

    public void setRightMargin(int rightMargin) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin = rightMargin;
        view.requestLayout();
    }

    public int getBottomMargin() {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = bottomMargin;
        view.requestLayout();
    }
}
