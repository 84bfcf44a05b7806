// Stand-in for the lite transfer SDK's network helper: reads the connection state from ConnectivityManager.
package com.tencent.weiyun.lite.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    public enum NetworkType { NONE, WIFI, MOBILE, MOBILE_4G, MOBILE_5G, OTHER }

    @SuppressWarnings("deprecation")
    private static NetworkInfo active(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @SuppressWarnings("deprecation")
    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = active(context);
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
                    return NetworkType.MOBILE_4G;
                }
                if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_NR) {
                    return NetworkType.MOBILE_5G;
                }
                return NetworkType.MOBILE;
            default:
                return NetworkType.OTHER;
        }
    }
}
