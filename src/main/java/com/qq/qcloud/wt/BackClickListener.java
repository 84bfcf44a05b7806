package com.qq.qcloud.wt;

import android.view.View;

/**
 * The title bar's back button: one folder up, or out of the picker at the storage root.
 */
final class BackClickListener implements View.OnClickListener {
    private final SelectFolderActivity activity;

    BackClickListener(SelectFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goUp();
    }
}
