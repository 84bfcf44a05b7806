package com.qq.qcloud.disk;

import android.content.DialogInterface;

/** OK of the prompt for a large offline batch (410): the batch starts. */
class TaskListenerImpl implements DialogInterface.OnClickListener {
    private final RemoteActivity activity;

    TaskListenerImpl(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startBatchOffline(activity.selectedFiles);
    }
}
