package com.qq.qcloud.ps;

import android.content.DialogInterface;

/**
 * The user confirmed removing a device from the photo stream: this device stops syncing, and the
 * device list is updated.
 */
class RemoveDeviceListener implements DialogInterface.OnClickListener {

    private final PSSettingActivity activity;
    private final DeviceInfo info;

    RemoveDeviceListener(PSSettingActivity activity, DeviceInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (info.current) {
            activity.psSyncManager.disable();
        }
        DeviceAdapter.removeDevice(info);
        activity.startUpdateTask();
    }
}
