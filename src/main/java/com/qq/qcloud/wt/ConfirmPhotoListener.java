/*
 * Probes the sender's address with a reachability check, then starts a control-point search and
 * refreshes the device list.
 */
package com.qq.qcloud.wt;

import com.qq.qcloud.wt.core.SoundManager;

import java.net.InetAddress;

import org.slf4j.LoggerFactory;

/** 发送请求的设备还没被搜到：唤醒该地址上的设备并重新搜索，以便取得它的名称和类型 */
class ConfirmPhotoListener implements Runnable {
    /**
     * Timeout in milliseconds for the reachability probe.
     */
    private static final int TIMEOUT_MS = 1000;

    private final ShowRequestMain main;
    private final String ip;

    ConfirmPhotoListener(ShowRequestMain main, String ip) {
        this.main = main;
        this.ip = ip;
    }

    @Override
    public void run() {
        try {
            // The boolean result is ignored; an unknown host or other error is only logged, and
            // the search runs either way.
            InetAddress.getByName(ip).isReachable(TIMEOUT_MS);
        } catch (Exception e) {
            LoggerFactory.getLogger("ShowRequestMain").info("sender not reachable:" + ip);
        }
        SoundManager.getInstance().getControlPoint().search();
        SoundManager.getInstance().getDeviceManager().refresh();
    }
}
