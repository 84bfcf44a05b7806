package com.qq.qcloud.wxapi;

import android.os.Message;

/**
 * A list update that came while the loading dialog was up: the dialog is closed, since the list
 * is there, and the update is shown.
 */
class DelayedMessageTask implements Runnable {
    private final GetFromWXActivity activity;
    private final Message msg;

    DelayedMessageTask(GetFromWXActivity activity, Message msg) {
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public void run() {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        activity.handleListRefresh(msg);
        msg.recycle();
    }
}
