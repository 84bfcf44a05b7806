package com.qq.qcloud.wt.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;
import java.net.URL;

/**
 * The network facts the Wi-Fi transfer needs: peers are found only over Wi-Fi, and not over the
 * carrier's public "CMCC" hotspots, which keep their users apart.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    /** Whether Wi-Fi is connected, so peers on the same network can be found. */
    public static boolean isNetworkOk(Context context) {
        return com.qq.qcloud.util.NetworkUtil.isWifi(context);
    }

    /** Whether the Wi-Fi connected is one of the carrier's public CMCC hotspots. */
    public static boolean isCmcc(Context context) {
        String ssid = getWifiSsid(context);
        return ssid != null && ssid.toUpperCase().startsWith("CMCC");
    }

    /** The name of the Wi-Fi connected, without quotes, or null. */
    public static String getWifiSsid(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static boolean isWifiConnected(Context context) {
        return isNetworkOk(context);
    }

    /** Whether this device shares its connection as a Wi-Fi hotspot. */
    public static boolean isWifiApEnabled(Context context) {
        return com.qq.qcloud.util.NetworkUtil.isWifiApEnabled(context);
    }

    /** The name of this device's hotspot as configured, or null. */
    public static String getWifiApSsid(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            Method method = wifi.getClass().getMethod("getWifiApConfiguration");
            WifiConfiguration config = (WifiConfiguration) method.invoke(wifi);
            return config == null ? null : config.SSID;
        } catch (Exception e) {
            return null;
        }
    }

    /** The host of a device's description URL, the address its transfers go to. */
    public static String parseLocation(String location) {
        if (location == null) {
            return null;
        }
        try {
            return new URL(location).getHost();
        } catch (Exception e) {
            return location;
        }
    }
}
