package com.qq.qcloud;

import android.content.DialogInterface;

/** A dialog of the share target closed: it is dropped, so that the next one is made anew. */
class DialogDismissListener implements DialogInterface.OnDismissListener {
    private final ShareHandleActivity activity;
    private final int id;

    DialogDismissListener(ShareHandleActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(id);
    }
}
