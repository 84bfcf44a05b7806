package com.qq.qcloud.disk;

import android.os.Message;

/** A listing that came while the loading dialog was up: the dialog closes and the listing shows. */
class DelayedContentChangeRunnable implements Runnable {
    private final DiskFilePickerActivity activity;
    private final Message msg;

    DelayedContentChangeRunnable(DiskFilePickerActivity activity, Message msg) {
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public void run() {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        activity.handleContentChanged(msg);
        msg.recycle();
    }
}
