// Stand-in for the base library of the WNS client: the device's network, read from the system.
package com.tencent.base.os.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tencent.base.Global;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads the current network from the ConnectivityManager and, while listeners are registered,
 * tells them of each change reported by the system's connectivity broadcast.
 */
public final class NetworkDash {
    private static final CopyOnWriteArrayList<NetworkStateListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile NetworkState lastState;
    private static BroadcastReceiver receiver;

    private NetworkDash() {
    }

    private static NetworkInfo activeInfo() {
        Context ctx = Global.getContext();
        if (ctx == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static NetworkType typeOf(NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return NetworkType.MOBILE_2G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NetworkType.MOBILE_4G;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return NetworkType.MOBILE_5G;
                    default:
                        return NetworkType.MOBILE_3G;
                }
            default:
                return NetworkType.MOBILE_3G;
        }
    }

    public static NetworkState getCurrState() {
        NetworkInfo info = activeInfo();
        NetworkState state = new NetworkState(info != null && info.isConnected(), typeOf(info),
                info == null ? null : info.getExtraInfo());
        return state;
    }

    public static NetworkState getLastState() {
        return lastState;
    }

    public static boolean isAvailable() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    public static NetworkType getType() {
        return typeOf(activeInfo());
    }

    public static boolean isWifi() {
        return getType() == NetworkType.WIFI;
    }

    public static boolean isEthernet() {
        return getType() == NetworkType.ETHERNET;
    }

    public static boolean isMobile() {
        NetworkType t = getType();
        return t == NetworkType.MOBILE_2G || t == NetworkType.MOBILE_3G || t == NetworkType.MOBILE_4G
                || t == NetworkType.MOBILE_5G;
    }

    /** A WAP access point: its name ends in "wap". */
    public static boolean isWap() {
        String apn = getApnName();
        return isMobile() && apn != null && apn.toLowerCase().endsWith("wap");
    }

    public static String getApnName() {
        NetworkInfo info = activeInfo();
        return info == null ? null : info.getExtraInfo();
    }

    public static String getApnNameOrWifiOrEthernet() {
        if (isWifi()) {
            return "wifi";
        }
        if (isEthernet()) {
            return "ethernet";
        }
        return getApnName();
    }

    public static AccessPoint getAccessPoint() {
        return AccessPoint.NONE;
    }

    /** The operator, from the SIM's operator code. */
    /** The operator of the SIM (the flag asks for the one of the network; the SIM's is all known here). */
    public static ServiceProvider getProvider(boolean ofNetwork) {
        return getProvider();
    }

    public static ServiceProvider getProvider() {
        Context ctx = Global.getContext();
        TelephonyManager tm = ctx == null ? null : (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) {
            return ServiceProvider.NONE;
        }
        switch (op) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
                return ServiceProvider.CHINA_MOBILE;
            case "46001":
            case "46006":
            case "46009":
                return ServiceProvider.CHINA_UNICOM;
            case "46003":
            case "46005":
            case "46011":
                return ServiceProvider.CHINA_TELECOM;
            default:
                return ServiceProvider.NONE;
        }
    }

    /** The subscriber id is not read: the app holds no phone-state permission for it. */
    public static String getIMSI() {
        return null;
    }

    /** The signal level of the cell network, 0 to 4, as the system reports it. */
    public static int getCellLevel() {
        Context ctx = Global.getContext();
        TelephonyManager tm = ctx == null ? null : (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSignalStrength() == null) {
            return 0;
        }
        return tm.getSignalStrength().getLevel();
    }

    public static synchronized void addListener(NetworkStateListener listener) {
        LISTENERS.addIfAbsent(listener);
        Context ctx = Global.getContext();
        if (receiver == null && ctx != null) {
            lastState = getCurrState();
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    NetworkState now = getCurrState();
                    NetworkState before = lastState;
                    if (now.equals(before)) {
                        return;
                    }
                    lastState = now;
                    for (NetworkStateListener l : LISTENERS) {
                        l.onNetworkStateChanged(before, now);
                    }
                }
            };
            ctx.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void removeListener(NetworkStateListener listener) {
        LISTENERS.remove(listener);
    }
}
