package com.qq.qcloud.wt.net;

import android.content.Context;

import com.qq.qcloud.utils.DeviceInfo;

/**
 * The device id the Wi-Fi transfer and report headers carry: the current app's device id.
 */
public final class DeviceNetworkUtil {

    private DeviceNetworkUtil() {
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }
}
