package com.qq.qcloud.disk.archive;

import android.view.View;

/** The archive list's back button: up one folder, or closes the list at the archive's root. */
class BackClickListener implements View.OnClickListener {
    private final ArchiveListActivity activity;

    BackClickListener(ArchiveListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.navigateUp();
    }
}
