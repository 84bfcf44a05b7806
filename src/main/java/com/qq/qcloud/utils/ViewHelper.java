package com.qq.qcloud.utils;

import android.view.View;

/**
 * View chores shared by the players.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /**
     * Readies the view a player renders into once a new source is opened: the screen stays on while
     * it is shown, and it is laid out and drawn again for the new video size.
     */
    public static void prepareRenderView(View view) {
        if (view == null) {
            return;
        }
        view.setKeepScreenOn(true);
        view.requestLayout();
        view.invalidate();
    }
}
