package com.qq.qcloud.global.ui;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Shows an item of the main title bar a moment after its state asked for it (flag 4 of
 * TitleBarState). Only weak references are held, so a pending run keeps no closed screen alive.
 */
public class ShowViewRunnable implements Runnable {

    private final WeakReference<MainFrameTitleBar> barRef;
    private final WeakReference<View> viewRef;

    public ShowViewRunnable(MainFrameTitleBar bar, View view) {
        barRef = new WeakReference<MainFrameTitleBar>(bar);
        viewRef = new WeakReference<View>(view);
    }

    @Override
    public void run() {
        MainFrameTitleBar bar = barRef.get();
        View view = viewRef.get();
        if (bar == null || view == null) {
            return;
        }
        // A later state that disabled the item wins over this delayed show.
        if (!view.isEnabled()) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        bar.requestLayout();
    }
}
