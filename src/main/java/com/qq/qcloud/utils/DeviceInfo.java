/*
 * Reads device identifiers from Settings, TelephonyManager, WifiManager and the wlan0 network
 * interface. A missing value or a refused permission becomes an empty string, or the caller's
 * default for the MAC address. getDeviceId prefers the Android id and only falls back to
 * getSecondaryDeviceId, whose UUID is kept in a private preferences file and reused on later
 * calls. The name and model getters read Build fields alone and need no context.
 */
package com.qq.qcloud.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.UUID;

/**
 * Identity of this device for the requests and reports. Values the system keeps from the app
 * (IMEI, IMSI, MAC, Wi-Fi names without the location permission) come back empty or as the
 * caller's default.
 */
public class DeviceInfo {

    private static final String TAG = "DeviceInfo";

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes "" so that getDeviceId's empty check sends it to the install id.
        return id == null ? "" : id;
    }

    /**
     * The Android id, or this install's own id when the system gives none.
     */
    public static String getDeviceId(Context context) {
        String id = getAndroidId(context);
        return TextUtils.isEmpty(id) ? getSecondaryDeviceId(context) : id;
    }

    /**
     * A random id made on first use and kept for this install.
     */
    public static synchronized String getSecondaryDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("velnelia.pref.device", Context.MODE_PRIVATE);
        String id = sp.getString("install_id", null);
        // Because the method is synchronized on the class, the read and the write happen as one
        // step, so two threads racing on first use get the same UUID; apply updates the in-memory
        // preferences at once and writes the file later.
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("install_id", id).apply();
        }
        return id;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    /**
     * Maker, model and system version of this device, for the requests that describe it.
     */
    public static String getDeviceInfo() {
        // Example: "<maker> <model>;Android 14;API 34", with fields separated by ';', unlike the
        // format DeviceUtils2.getDeviceInfo builds.
        return getDeviceName() + ";Android " + Build.VERSION.RELEASE + ";API " + Build.VERSION.SDK_INT;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing TelephonyManager, a null IMEI, a SecurityException and an
            // UnsupportedOperationException all give "".
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException | UnsupportedOperationException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Same rules as getImei, applied to the subscriber id.
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException | UnsupportedOperationException e) {
            return "";
        }
    }

    /**
     * Null when there is no WifiManager or the call is refused; both Wi-Fi getters turn that into
     * "".
     */
    private static WifiInfo wifiInfo(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            return wm == null ? null : wm.getConnectionInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getSsid(Context context) {
        WifiInfo info = wifiInfo(context);
        String ssid = info == null ? null : info.getSSID();
        // The WifiManager.UNKNOWN_SSID placeholder counts as no name, and quote characters are
        // stripped, so a name reported as "home" with its quotes becomes home.
        return ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid) ? "" : ssid.replace("\"", "");
    }

    public static String getBssid(Context context) {
        WifiInfo info = wifiInfo(context);
        String bssid = info == null ? null : info.getBSSID();
        return bssid == null ? "" : bssid;
    }

    /**
     * The Wi-Fi interface's hardware address, or the default when it can't be read.
     */
    public static String getMacAddress(Context context, String def) {
        try {
            // Only the interface named wlan0 is read; a device without it gets def.
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac != null && mac.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Formatter turns a negative byte into its unsigned value, so the bytes 0x02
                    // and -1 give "02:ff"; a ':' goes before every byte except the first.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // Any failure, including a SocketException from the interface lookup, is logged and
            // falls through to def.
            LogUtils.logWarnError(TAG, e);
        }
        return def;
    }

    public static String getMac(Context context, String def) {
        return getMacAddress(context, def);
    }
}
