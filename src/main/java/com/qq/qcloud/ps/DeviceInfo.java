package com.qq.qcloud.ps;

/**
 * A device that syncs its photos into the account's photo stream.
 */
class DeviceInfo {

    final String deviceName;
    /** true for this device. */
    final boolean current;

    DeviceInfo(String deviceName, boolean current) {
        this.deviceName = deviceName;
        this.current = current;
    }
}
