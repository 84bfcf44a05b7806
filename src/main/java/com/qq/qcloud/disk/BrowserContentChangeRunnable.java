package com.qq.qcloud.disk;

import android.os.Message;

/** A listing of the browser held back while its dialogs closed: it shows now. */
class BrowserContentChangeRunnable implements Runnable {
    private final RemoteActivity activity;
    private final Message msg;

    BrowserContentChangeRunnable(RemoteActivity activity, Message msg) {
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public void run() {
        activity.handleContentChangeWithAnim(msg);
        msg.recycle();
    }
}
