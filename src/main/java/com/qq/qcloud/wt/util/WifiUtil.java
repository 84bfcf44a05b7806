package com.qq.qcloud.wt.util;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The Wi-Fi facts the home screen shows under the Wi-Fi transfer: whether Wi-Fi is on and
 * connected and to which network, and whether this device runs its own hotspot and under which
 * name. The hotspot calls are the system's hidden ones, through
 * {@link NetworkUtil}.
 */
public final class WifiUtil {

    private WifiUtil() {
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifi = wifiManager(context);
        return wifi != null && wifi.isWifiEnabled();
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkUtil.isNetworkOk(context);
    }

    /** Whether the Wi-Fi connected is one of the carrier's public CMCC hotspots. */
    public static boolean isCmcc(Context context) {
        return NetworkUtil.isCmcc(context);
    }

    /** The name of the network Wi-Fi is on or joining, or null. */
    public static String getWifiSsid(Context context) {
        return NetworkUtil.getWifiSsid(context);
    }

    /** The name of the network Wi-Fi has joined, or "" when it has joined none. */
    public static String getConnectedSsid(Context context) {
        WifiManager wifi = wifiManager(context);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        if (info == null || info.getSupplicantState() != SupplicantState.COMPLETED) {
            return "";
        }
        String ssid = NetworkUtil.getWifiSsid(context);
        return ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid) ? "" : ssid;
    }

    /** Whether this device runs its own Wi-Fi hotspot. */
    public static boolean isApEnabled(Context context) {
        return NetworkUtil.isWifiApEnabled(context);
    }

    /** The name of this device's hotspot, or null when the system does not tell it. */
    public static String getApSsid(Context context) {
        return NetworkUtil.getWifiApSsid(context);
    }
}
