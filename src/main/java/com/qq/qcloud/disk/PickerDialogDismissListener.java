package com.qq.qcloud.disk;

import android.content.DialogInterface;

/** A closed picker dialog is dropped, so that the next time it is built anew. */
class PickerDialogDismissListener implements DialogInterface.OnDismissListener {
    private final DiskFilePickerActivity activity;
    private final int id;

    PickerDialogDismissListener(DiskFilePickerActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(id);
    }
}
