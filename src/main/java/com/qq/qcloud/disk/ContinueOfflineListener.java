package com.qq.qcloud.disk;

import android.content.DialogInterface;

/** OK of the prompt that folders and archives are left out of the offline batch (412): the files go on. */
class ContinueOfflineListener implements DialogInterface.OnClickListener {
    private final RemoteActivity activity;

    ContinueOfflineListener(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.selectedFiles = activity.getOfflineFiles();
        activity.checkAndStartBatchOffline(activity.selectedFiles);
    }
}
