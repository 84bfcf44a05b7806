package com.qq.qcloud.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.qq.qcloud.utils.NetworkUtils2;

import java.lang.reflect.Method;

/**
 * Network state checks of the older screens; the connection checks are the current app's
 * {@link NetworkUtils2}. Network types here are the older ones: 0 none, 1 Wi-Fi, 2 a 2G mobile
 * network, 3 a faster mobile network.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils2.isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return NetworkUtils2.isConnected(context);
    }

    public static boolean isWifi(Context context) {
        return getNetworkType(context) == 1;
    }

    /** Wi-Fi, or a mobile network faster than 2G. */
    public static boolean isFastNetwork(Context context) {
        int type = getNetworkType(context);
        return type == 1 || type == 3;
    }

    public static int getNetworkType(Context context) {
        // the current codes: 0 none, 1 2G, 3 Wi-Fi, 4 other, anything else a faster mobile network
        switch (NetworkUtils2.getNetworkType(context)) {
            case 0:
                return 0;
            case 3:
                return 1;
            case 1:
                return 2;
            default:
                return 3;
        }
    }

    /** The network code the report tables keep (the current app's). */
    public static int getNetTypeCode(Context context) {
        return NetworkUtils2.getNetType(context);
    }

    /** The report code of {@link #getNetTypeCode(Context)}, from a network info already at hand. */
    public static int getNetType(NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 3;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 4;
    }

    /** This device's IPv4 address in dotted form, "" when it has none. */
    public static String getLocalIp() {
        int ip = NetworkUtils2.getLocalIp(null);
        if (ip == 0) {
            return "";
        }
        return ((ip >>> 24) & 0xff) + "." + ((ip >>> 16) & 0xff) + "." + ((ip >>> 8) & 0xff) + "." + (ip & 0xff);
    }

    public static String getClientIp() {
        return getLocalIp();
    }

    public static String getLocalIpAddress() {
        return getLocalIp();
    }

    /** Whether this device shares its connection as a Wi-Fi hotspot. */
    public static boolean isWifiApEnabled(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return false;
        }
        try {
            Method method = wifi.getClass().getMethod("isWifiApEnabled");
            return (Boolean) method.invoke(wifi);
        } catch (Exception e) {
            return false;
        }
    }
}
