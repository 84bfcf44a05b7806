/*
 * Searches the control point, then refreshes devices through either WifiTransferMain's full
 * refresh or the device manager's plain refresh, depending on ignoreLastActiveTime.
 */
package com.qq.qcloud.wt;

import com.qq.qcloud.wt.core.SoundManager;

/**
 * 搜索设备：ignoreLastActiveTime 时先把已知设备都记为离线，只留下这次搜到的；完成后刷新列表（消息 1）
 */
class DeviceRefreshTask implements Runnable {
    private final WifiTransferMain main;
    private final boolean ignoreLastActiveTime;

    DeviceRefreshTask(WifiTransferMain main, boolean ignoreLastActiveTime) {
        this.main = main;
        this.ignoreLastActiveTime = ignoreLastActiveTime;
    }

    @Override
    public void run() {
        try {
            WifiTransferMain.searchControlPoint();
            if (ignoreLastActiveTime) {
                WifiTransferMain.refreshDeviceManager();
            } else {
                SoundManager.getInstance().getDeviceManager().refresh();
            }
        } finally {
            // Cleared in finally so a thrown search cannot leave the flag set; the message below
            // is sent only when nothing threw.
            main.refreshing = false;
        }
        main.handler.sendEmptyMessage(1);
    }
}
