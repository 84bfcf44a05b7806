package com.qq.qcloud.utils;

import android.view.View;

/**
 * Shows or hides a view together with the divider line drawn above it.
 */
public class ViewLineToggle {

    public final View view;
    public final View line;

    public ViewLineToggle(View view, View line) {
        this.view = view;
        this.line = line;
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE; a missing view or line is skipped.
     */
    public void setVisibility(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
        if (line != null) {
            line.setVisibility(visibility);
        }
    }
}
