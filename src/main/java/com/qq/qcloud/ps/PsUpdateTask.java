package com.qq.qcloud.ps;

import android.os.Handler;

/**
 * Ends the update of the device list: the loading dialog goes and the devices are asked again
 * (message 5).
 */
class PsUpdateTask implements Runnable {

    private final long uin;
    private final Handler handler;

    PsUpdateTask(long uin, Handler handler) {
        this.uin = uin;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(5);
    }
}
