package com.qq.qcloud.wt.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.utils.DeviceInfo;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.wt.core.WtHandlerRegistry;

import java.util.List;

/**
 * The hotspot this device opens for Wi-Fi transfer (its name is the transfer's prefix and a part
 * of this device's id), and a watch of the Wi-Fi scans for such a hotspot of a peer.
 */
public class WifiApHelper {
    private static final String SSID_PREFIX = "QQCloudWT_";
    private static final String KEY_AP_SSID = "qqdisk.pref.wt.ap_ssid";
    /** Tells the transfer screen the Wi-Fi state changed. */
    private static final int EVENT_WIFI_STATE_CHANGED = 156;

    private Context context;
    private BroadcastReceiver scanReceiver;

    public static String getSsidPrefix() {
        return SSID_PREFIX;
    }

    /** Four characters of this device's id, so that two devices' hotspots differ. */
    public static String getSsidSuffix() {
        String id = HashUtil.hash(DeviceInfo.getDeviceId(AppContext.getInstance().getAppContext()));
        return id == null || id.length() < 4 ? "" : id.substring(0, 4).toUpperCase();
    }

    /** The name this device's hotspot was last opened under, or the one it would be opened under. */
    public static String getDefaultApName(Context context) {
        return PreferenceUtil.getString(KEY_AP_SSID, SSID_PREFIX + getSsidSuffix());
    }

    public static String getApName(Context context) {
        return getDefaultApName(context);
    }

    public static void saveApSsid(Context context, String ssid) {
        PreferenceUtil.putString(KEY_AP_SSID, ssid);
    }

    /**
     * Watches the Wi-Fi scans; when one finds a hotspot whose name starts with the prefix, the
     * transfer screen is told the Wi-Fi state changed.
     */
    public synchronized void startWatching(Context context, final String prefix) {
        if (scanReceiver != null) {
            return;
        }
        this.context = context.getApplicationContext();
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                WifiManager wifi = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                List<ScanResult> results = wifi == null ? null : wifi.getScanResults();
                if (results == null) {
                    return;
                }
                for (ScanResult result : results) {
                    if (result.SSID != null && result.SSID.startsWith(prefix)) {
                        Handler handler = WtHandlerRegistry.getInstance().getHandler();
                        if (handler != null) {
                            handler.sendEmptyMessage(EVENT_WIFI_STATE_CHANGED);
                        }
                        return;
                    }
                }
            }
        };
        this.context.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        WifiManager wifi = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            wifi.startScan();
        }
    }

    public synchronized void stopWatching() {
        if (scanReceiver != null) {
            context.unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }
    }
}
