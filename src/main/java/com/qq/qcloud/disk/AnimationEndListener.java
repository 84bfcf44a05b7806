package com.qq.qcloud.disk;

import android.os.Message;

import com.qq.qcloud.disk.adapter.FileListAdapter;

/** The rows that left the folder have faded out: the new listing shows. */
class AnimationEndListener implements FileListAdapter.AnimationListener {
    private final RemoteActivity activity;
    private final Message msg;

    AnimationEndListener(RemoteActivity activity, Message msg) {
        this.activity = activity;
        this.msg = Message.obtain(msg);
    }

    @Override
    public void onAnimationEnd() {
        activity.handleContentChange(msg);
        msg.recycle();
    }
}
