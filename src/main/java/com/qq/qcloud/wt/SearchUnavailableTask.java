/*
 * Searches the control point, runs the full device refresh, then sends message 2; an exception
 * before that skips the message.
 */
package com.qq.qcloud.wt;

/** 已有设备时回到页面：重新搜索，找回已离线的设备，然后刷新列表（消息 2） */
class SearchUnavailableTask implements Runnable {
    private final WifiTransferMain main;

    SearchUnavailableTask(WifiTransferMain main) {
        this.main = main;
    }

    @Override
    public void run() {
        WifiTransferMain.searchControlPoint();
        WifiTransferMain.refreshDeviceManager();
        main.handler.sendEmptyMessage(2);
    }
}
