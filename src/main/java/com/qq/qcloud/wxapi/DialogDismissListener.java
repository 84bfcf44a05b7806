package com.qq.qcloud.wxapi;

import android.content.DialogInterface;

/**
 * A dialog of the screen was closed: it is dropped, so the next time it is made afresh; the
 * loading dialog no longer holds back the list updates.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {
    private final GetFromWXActivity activity;
    private final int id;

    DialogDismissListener(GetFromWXActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog == activity.loadingDialog) {
            activity.loadingDialog = null;
        }
        activity.removeDialog(id);
    }
}
