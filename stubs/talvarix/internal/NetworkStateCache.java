// Stand-in for the carrier SDK's cached network state: connection type (3 Wi-Fi, 2 mobile, 0 none), mobile class (0 unknown, 1 2G, 2 3G, 3 4G, 4 5G) and subtype, re-read when not valid.
package talvarix.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkStateCache {
    public static volatile boolean valid = false;
    public static int connectionType = 0;
    public static int mobileClass = 0;
    public static int networkSubtype = 0;

    private NetworkStateCache() {
    }

    public static synchronized void update(Context context) {
        if (valid) {
            return;
        }
        connectionType = 0;
        mobileClass = 0;
        networkSubtype = 0;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    connectionType = 3;
                } else {
                    connectionType = 2;
                    networkSubtype = info.getSubtype();
                    mobileClass = classOf(networkSubtype);
                }
            }
            valid = true;
        } catch (Throwable e) {
        }
    }

    private static int classOf(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 3;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;
            default:
                return 0;
        }
    }
}
