/*
 * Drives the icon animation. Each message stops and drops the icons on show; while a transfer is
 * in progress, it picks a new set, plays it and posts itself again one second later. Once the
 * transfer ends, the next message only clears the icons, and the loop stops.
 */
package com.qq.qcloud.wt.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** 传输中（消息 4608）每秒换 3 个文件图标播放，直到传输结束 */
class TransferHandler extends Handler {
    private static final int MSG_ANIMATE = 4608;
    private static final long INTERVAL = 1000;

    private final WifiTransferWidget widget;

    TransferHandler(WifiTransferWidget widget) {
        // Bound to the main looper, so views are touched on the UI thread whichever thread sends
        // the message.
        super(Looper.getMainLooper());
        this.widget = widget;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_ANIMATE) {
            return;
        }
        for (FileItemView item : widget.displayItems) {
            item.stop();
        }
        widget.displayItems.clear();
        if (!widget.isInProgress()) {
            return;
        }
        widget.displayItems.addAll(WifiTransferWidget.pickRandomItems(widget));
        for (FileItemView item : widget.displayItems) {
            item.play();
        }
        sendEmptyMessageDelayed(MSG_ANIMATE, INTERVAL);
    }
}
