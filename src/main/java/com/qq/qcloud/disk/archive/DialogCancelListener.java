package com.qq.qcloud.disk.archive;

import android.content.DialogInterface;

/** The download dialog cancelled: the download of the entry stops. */
class DialogCancelListener implements DialogInterface.OnCancelListener {
    private final ArchiveListActivity activity;

    DialogCancelListener(ArchiveListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.downloadTask != null) {
            activity.downloadTask.cancel();
        }
    }
}
