package com.qq.qcloud.frw.content;

import com.qq.qcloud.plugin.ClipboardListener;

/**
 * Has the More tab mark the clipboard entry (message 1001) while it holds messages not yet read.
 */
class MoreClipboardListener implements ClipboardListener {

    private final MoreComponent component;

    MoreClipboardListener(MoreComponent component) {
        this.component = component;
    }

    @Override
    public void onEvent(int unreadCount) {
        component.getHandler().obtainMessage(1001, unreadCount > 0).sendToTarget();
    }
}
