package com.qq.qcloud.disk;

import android.content.DialogInterface;

/** The "clear all" dialog cancelled: it closes and nothing is cleared. */
class ClearAllCancelListener implements DialogInterface.OnCancelListener {
    private final TaskListActivity activity;

    ClearAllCancelListener(TaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
