package com.qq.qcloud.wt.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * Switches this device's Wi-Fi hotspot through WifiManager's hidden hotspot calls.
 */
public class WifiApManager {
    /** WifiManager.WIFI_AP_STATE_FAILED. */
    private static final int WIFI_AP_STATE_FAILED = 14;

    private final WifiManager wifiManager;

    public WifiApManager(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** Turns the hotspot on with this configuration (Wi-Fi goes off), or off; false if refused. */
    public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        try {
            if (enabled) {
                wifiManager.setWifiEnabled(false);
            }
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            return (Boolean) method.invoke(wifiManager, config, enabled);
        } catch (Exception e) {
            return false;
        }
    }

    /** The hotspot's state as WifiManager.getWifiApState gives it; failed when it cannot be read. */
    public int getWifiApState() {
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApState");
            return (Integer) method.invoke(wifiManager);
        } catch (Exception e) {
            return WIFI_AP_STATE_FAILED;
        }
    }
}
