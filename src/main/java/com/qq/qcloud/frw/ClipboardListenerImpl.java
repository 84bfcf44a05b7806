package com.qq.qcloud.frw;

import com.qq.qcloud.plugin.ClipboardListener;

/**
 * The main frame's clipboard listener: a change of the unread count redraws the tab alert (message
 * 115, on the UI thread).
 */
class ClipboardListenerImpl implements ClipboardListener {
    private final MainFrameActivity activity;

    ClipboardListenerImpl(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(int unreadCount) {
        activity.getHandler().sendEmptyMessage(115);
    }
}
