package com.tencent.wns.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.tencent.base.Global;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.WifiDash;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * What the WNS native layer is told about the app: where its files go and how the Java side's
 * values are written for it.
 */
public final class WnsNativeHelper {

    private WnsNativeHelper() {
    }

    /** The folder of the WNS service's own files, under the app's files folder. */
    public static String getHomePath() {
        File dir = new File(Global.getContext().getFilesDir(), "wns");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The folder the native layer writes its logs to. */
    public static String getLogPath() {
        File dir = new File(getHomePath(), "logs");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The native layer numbers the app types as the client does. */
    public static int toNativeAppType(int appType) {
        return appType;
    }

    public static String asString(int value) {
        return String.valueOf(value);
    }

    public static String asString(long value) {
        return String.valueOf(value);
    }

    public static String uinToString(long uin) {
        return String.valueOf(uin);
    }

    public static String bytesToString(byte[] data) {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /** The number the text holds; the default when it holds none. */
    public static int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** The access point in use, as its ordinal; -1 without a network. */
    public static int getApn() {
        return NetworkDash.getAccessPoint() == null ? -1 : NetworkDash.getAccessPoint().ordinal();
    }

    /** 1 with a network, 0 without. */
    public static int getNetworkStatus() {
        return NetworkDash.isAvailable() ? 1 : 0;
    }

    public static String getWifiBssid() {
        return WifiDash.getBSSID();
    }

    public static String getCachePath() {
        return Global.getContext().getCacheDir().getAbsolutePath();
    }

    /** The run mode as the native layer numbers it: the ordinal of the state. */
    public static String getRunMode(WnsGlobal.RuntimeState state) {
        return String.valueOf(state.ordinal());
    }

    /** The key the native layer keeps a field of the login record under: its number. */
    public static String userStoreKey(int field) {
        return String.valueOf(field);
    }

    /** The native layer numbers the login types as the client does. */
    public static int toLoginType(int nativeLoginType) {
        return nativeLoginType;
    }

    public static int toNativeLoginType(int loginType) {
        return loginType;
    }

    private static SharedPreferences loginInfo() {
        return Global.getContext().getSharedPreferences("wns_login_info", Context.MODE_PRIVATE);
    }

    /** The login record the native layer keeps for the account and login type; null when none. */
    public static byte[] getWnsLoginInfo(String uin, int loginType) {
        String value = loginInfo().getString(uin + "_" + loginType, null);
        return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
    }

    public static boolean updateWnsLoginInfo(String uin, int loginType, byte[] data) {
        return loginInfo().edit().putString(uin + "_" + loginType, Base64.encodeToString(data, Base64.NO_WRAP)).commit();
    }

    public static boolean deleteWnsLoginInfo(String uin, int loginType) {
        return loginInfo().edit().remove(uin + "_" + loginType).commit();
    }
}
