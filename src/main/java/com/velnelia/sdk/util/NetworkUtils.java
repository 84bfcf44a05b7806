/*
 * Reads the active network from the system connectivity service and reduces it to a yes/no answer
 * or a small type code. Each public query goes through activeNetwork, so it answers false or
 * NET_NONE when neither the argument nor the stored context is set, when there is no connectivity
 * service, or when no network is connected. Only the stored context is shared state; setContext
 * needs to run before any call that passes a null context.
 */
package com.velnelia.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state for the SDK. A null context falls back to the one given to setContext.
 * getNetWorkType returns 0 none, 1 wifi, 2 2G, 3 3G, 4 4G or newer, 5 wired.
 */
public class NetworkUtils {

    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_2G = 2;
    public static final int NET_3G = 3;
    public static final int NET_4G = 4;
    public static final int NET_ETHERNET = 5;

    /**
     * Volatile, so a context stored by one thread is seen by queries on other threads.
     */
    private static volatile Context sContext;

    public static void setContext(Context context) {
        // Keeps the application context, so passing an activity or service does not hold that
        // object here; a null argument clears the stored context.
        sContext = context == null ? null : context.getApplicationContext();
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork(Context context) {
        // The argument wins over the stored context, so a caller can query with its own context
        // before setContext has run.
        Context ctx = context != null ? context : sContext;
        if (ctx == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both give null, which every caller treats as not
        // connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    @SuppressWarnings("deprecation")
    public static boolean hasInternet(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static boolean isWIFI(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @SuppressWarnings("deprecation")
    public static int getNetWorkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected counts as none, the same as no network at
        // all.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NET_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NET_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                // Mobile networks are ranked by radio subtype, e.g. HSDPA gives NET_3G and EDGE
                // gives NET_2G.
                return mobileType(info.getSubtype());
            // Any other transport type, such as Bluetooth or VPN, reads as none.
            default:
                return NET_NONE;
        }
    }

    private static int mobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NET_3G;
            // Every subtype not listed, including LTE, newer radios and NETWORK_TYPE_UNKNOWN,
            // falls to NET_4G.
            default:
                return NET_4G;
        }
    }
}
