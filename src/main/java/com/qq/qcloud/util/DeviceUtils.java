package com.qq.qcloud.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Locale;

/**
 * Device id and MAC as the older request headers carry them.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** Upper-case id without separators; "" for none. */
    public static String formatDeviceId(String deviceId) {
        if (deviceId == null) {
            return "";
        }
        return deviceId.replace("-", "").replace(":", "").trim().toUpperCase(Locale.US);
    }

    public static String getDeviceMac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
        String mac = info != null ? info.getMacAddress() : null;
        return mac != null ? mac : "";
    }
}
