package com.qq.qcloud.recycle;

import app.dialog.PopupMenuDialog;

/**
 * Turns the title arrow back down when the sort menu of the recycle screen closes.
 */
public class SortMenuCallback implements PopupMenuDialog.OnMenuDismissListener {

    private final RecycleActivity activity;

    public SortMenuCallback(RecycleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.updateTitleArrow(true);
    }
}
