/*
 * Reads network state through ConnectivityManager's active network. Every query accepts a null
 * Context and then falls back to the one stored by init. Without either, the queries answer as if
 * offline. Type queries map that network: not connected gives 0, Wi-Fi 3, cellular by its subtype,
 * anything else 4. getLocalIp reads the network interfaces directly instead.
 */
package com.qq.qcloud.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Network state of the device. Type codes: 0 none, 1 2G, 2 3G/4G, 3 Wi-Fi, 4 other wired
 * network, 20 5G.
 */
public class NetworkUtils2 {

    /**
     * Holds the application context when there is one, since that lives as long as the process;
     * otherwise it holds the context passed to init.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Null when no context is available, the service is missing or the call throws; callers read
     * null as no network.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        // A failure here, such as a SecurityException when network-state permission is lacking, is
        // logged and treated as no network.
        try {
            return cm.getActiveNetworkInfo();
        } catch (Exception e) {
            LogUtils.logWarnError("NetworkUtils2", e);
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isMobile(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Only the active network is looked at, so with Wi-Fi active this is false even if
        // cellular is also up.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isMobileConnected(Context context) {
        return isMobile(context);
    }

    public static boolean isMobileNetwork(Context context) {
        return isMobile(context);
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Example: a connected LTE network goes to mobileType and gives 2; a wired network gives
        // 4.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 3;
            case ConnectivityManager.TYPE_MOBILE:
                return mobileType(info.getSubtype());
            default:
                return 4;
        }
    }

    /**
     * The listed 2G subtypes give 1 and NR gives 20; every other subtype, including 3G, LTE and
     * unknown, gives 2.
     */
    private static int mobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 1;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 20;
            default:
                return 2;
        }
    }

    /**
     * The same codes as getNetworkType, as stored in the report tables.
     */
    public static int getNetType(Context context) {
        return getNetworkType(context);
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, packed into an int in
     * network byte order (192.168.0.1 is 0xC0A80001); 0 when there is none.
     */
    public static int getLocalIp(Context context) {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when there are no interfaces, which ends the
            // loop.
            while (nis != null && nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                // Interfaces that are down or loopback are skipped; with several up, the
                // enumeration order decides which address is returned.
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                Enumeration<InetAddress> addrs = ni.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress addr = addrs.nextElement();
                    if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                        byte[] b = addr.getAddress();
                        // The 0xff masks undo Java's signed bytes: 192 arrives as -64, and
                        // unmasked its sign bits would spread over the higher bytes. A first byte
                        // of 128 or more still gives a negative int.
                        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
                    }
                }
            }
        } catch (SocketException e) {
            LogUtils.logWarnError("NetworkUtils2", e);
        }
        // 0 also follows a SocketException.
        return 0;
    }
}
