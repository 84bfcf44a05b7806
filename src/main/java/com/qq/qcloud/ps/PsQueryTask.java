package com.qq.qcloud.ps;

import android.os.Build;
import android.os.Handler;

import com.qq.qcloud.ps.util.DeviceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the devices that sync into the account's photo stream: the album backup of this app knows
 * only this device, which syncs while its backup is on. The list is rebuilt (message 1) and the
 * loading bar goes (message 3).
 */
class PsQueryTask implements Runnable {

    private final long uin;
    private final Handler handler;

    PsQueryTask(long uin, Handler handler) {
        this.uin = uin;
        this.handler = handler;
    }

    @Override
    public void run() {
        List<DeviceInfo> list = new ArrayList<DeviceInfo>();
        if (DeviceHelper.isPrimaryDevice()) {
            list.add(new DeviceInfo(Build.MODEL, true));
        }
        DeviceAdapter.setDevices(list);
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(3);
    }
}
