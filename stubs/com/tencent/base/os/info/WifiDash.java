// Stand-in for the base library of the WNS client: the Wi-Fi network the device is on.
package com.tencent.base.os.info;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tencent.base.Global;

public final class WifiDash {
    private WifiDash() {
    }

    private static WifiInfo info() {
        Context ctx = Global.getContext();
        WifiManager wm = ctx == null ? null : (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    /** The network name, link speed and signal, for logs. */
    public static String getWifiInfo() {
        WifiInfo info = info();
        return info == null ? null : info.getSSID() + ", " + info.getLinkSpeed() + "Mbps, " + info.getRssi() + "dBm";
    }

    /** The access point's hardware address, or null when not on Wi-Fi. */
    public static String getBSSID() {
        WifiInfo info = info();
        return info == null ? null : info.getBSSID();
    }

    /** The signal as a level from 0 to 4. */
    public static int getSignalLevel() {
        WifiInfo info = info();
        return info == null ? 0 : WifiManager.calculateSignalLevel(info.getRssi(), 5);
    }
}
