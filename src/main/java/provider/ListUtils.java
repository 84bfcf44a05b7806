/*
 * Static pass-throughs to the system telephony and wifi managers.
 */
package provider;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Reads the state of the phone's radio and wifi.
 */
public class ListUtils {

    /**
     * events is a mask of PhoneStateListener LISTEN_ flags; passing LISTEN_NONE stops the
     * listener's updates.
     */
    public static void listen(TelephonyManager telephonyManager, PhoneStateListener listener, int events) {
        telephonyManager.listen(listener, events);
    }

    public static WifiInfo getConnectionInfo(WifiManager wifiManager) {
        return wifiManager.getConnectionInfo();
    }
}
