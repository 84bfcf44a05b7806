package com.qq.qcloud.disk;

import android.content.DialogInterface;

/** A progress dialog of the viewer closed: it is dropped, so that the next one is made anew. */
class DialogDismissListener implements DialogInterface.OnDismissListener {
    private final OnlinePreviewPictureActivity activity;
    private final int id;

    DialogDismissListener(OnlinePreviewPictureActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(id);
    }
}
