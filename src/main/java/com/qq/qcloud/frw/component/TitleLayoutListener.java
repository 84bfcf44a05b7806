package com.qq.qcloud.frw.component;

import android.view.ViewTreeObserver;

/**
 * Re-lays out the title container whenever the title text changes width, so the container keeps
 * wrapping the text (and its arrow) after a new title is measured.
 */
public class TitleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final DiskTitleBar titleBar;
    private int lastWidth = -1;

    public TitleLayoutListener(DiskTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onGlobalLayout() {
        int width = titleBar.titleText.getWidth();
        if (width != lastWidth) {
            lastWidth = width;
            titleBar.titleContainer.requestLayout();
        }
    }
}
