package com.qq.qcloud.disk.archive;

import android.view.View;

/** The sync screen's back button: stops the sync under way and closes the screen. */
class SyncBackClickListener implements View.OnClickListener {
    private final ArchiveSyncActivity activity;

    SyncBackClickListener(ArchiveSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.syncTask != null) {
            activity.syncTask.setCancelled(true);
        }
        activity.finish();
    }
}
