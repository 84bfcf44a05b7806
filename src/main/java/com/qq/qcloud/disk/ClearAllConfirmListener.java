package com.qq.qcloud.disk;

import android.content.DialogInterface;

/** Yes in the "clear all" dialog: the clearing starts. */
class ClearAllConfirmListener implements DialogInterface.OnClickListener {
    private final TaskListActivity activity;

    ClearAllConfirmListener(TaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startClearAll();
    }
}
