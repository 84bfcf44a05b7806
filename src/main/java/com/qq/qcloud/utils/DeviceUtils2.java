/*
 * Answers build and device questions through a few readers: package info for the version name and
 * code, ApplicationInfo for the target SDK and the debuggable flag, and the manifest meta-data
 * bundle read through metaString and metaInt. Most public getters are aliases of these readers.
 * Nothing is cached, so every call asks the package manager again. The context comes from init
 * when it has run, and otherwise from VelneliaApplication.getInstance(). Lookup failures are
 * logged and turned into "", 0 or the caller's absent value rather than thrown.
 */
package com.qq.qcloud.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.qq.qcloud.VelneliaApplication;

import java.util.List;

/**
 * Facts about this build and this device. Version, target SDK and the debuggable flag come from
 * the package manager; the channel, bid, flow source, revision, publish name, build type and
 * feature bits come from the application's meta-data (CHANNEL, BID, FLOW_SOURCE_ID, REVISION,
 * PUBLISH_NAME, BUILD_TYPE, FEATURES), and are absent values when it holds none.
 */
public class DeviceUtils2 {

    private static final String TAG = "DeviceUtils2";

    /**
     * Set by init, and also by getChannelId(Context); while it is null, context() uses the
     * application singleton.
     */
    private static Context appContext;

    public static void init(Context context) {
        // Falls back to the passed context itself when it has no application context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static Context context() {
        return appContext != null ? appContext : VelneliaApplication.getInstance();
    }

    /**
     * Null on NameNotFoundException; getVersionName maps that to "" and getVersionCode to 0.
     */
    private static PackageInfo packageInfo() {
        Context ctx = context();
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logWarnError(TAG, e);
            return null;
        }
    }

    private static Bundle metaData() {
        Context ctx = context();
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // A manifest without meta-data gives a null bundle; Bundle.EMPTY lets metaString and
            // metaInt call get without a null check.
            return info.metaData != null ? info.metaData : Bundle.EMPTY;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logWarnError(TAG, e);
            return Bundle.EMPTY;
        }
    }

    private static String metaString(String key) {
        // Any stored type is turned into text: an Integer 5 gives "5", and a missing key gives "".
        Object value = metaData().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * An Integer is returned as is; other values are trimmed and parsed, so the string " 12 "
     * gives 12, while a float 1.5 ("1.5") or "abc" is logged and gives absent.
     */
    private static int metaInt(String key, int absent) {
        Object value = metaData().get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value != null) {
            try {
                return Integer.parseInt(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                LogUtils.logWarn(TAG, "meta-data " + key + " is not a number: " + value);
            }
        }
        return absent;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    public static String appVersion() {
        return getVersionName();
    }

    public static String getAppVersionName() {
        return getVersionName();
    }

    public static String getClientVersion() {
        return getVersionName();
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The version name with the version code as its build number, e.g. "6.10.20.1234".
     */
    public static String getDetailVersionName() {
        // When the package info is missing, the empty name and code 0 give ".0".
        return getVersionName() + "." + getVersionCode();
    }

    public static String getVersionWithBuildNum() {
        return getDetailVersionName();
    }

    /**
     * The version name of the given code when it is this build's; other codes have no known name
     * and are given as the number itself.
     */
    public static String getVersionNameByCode(int versionCode) {
        // Only the running build's own code has a name here; e.g. any other code 1200 gives
        // "1200".
        return versionCode == getVersionCode() ? getVersionName() : String.valueOf(versionCode);
    }

    private static int versionPart(int index) {
        // Splits on dots and keeps each part's leading digits: "6.10-beta" gives 6 and 10, a
        // missing part gives 0, and an empty version name splits to [""], which parses to 0.
        String[] parts = getVersionName().split("\\.");
        if (index < parts.length) {
            try {
                return Integer.parseInt(parts[index].replaceAll("\\D.*$", ""));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public static int getMajorVersion() {
        return versionPart(0);
    }

    public static int getMinorVersion() {
        return versionPart(1);
    }

    public static int getFixVersion() {
        return versionPart(2);
    }

    public static int getTargetSdkVersion() {
        // The app's targetSdkVersion from the manifest, which getSdkInt, getSdkLevel and
        // getSdkVersion all return as well.
        return context().getApplicationInfo().targetSdkVersion;
    }

    public static int getSdkInt() {
        return getTargetSdkVersion();
    }

    public static int getSdkLevel() {
        return getTargetSdkVersion();
    }

    public static int getSdkVersion() {
        return getTargetSdkVersion();
    }

    public static boolean isDebug() {
        // Tests the FLAG_DEBUGGABLE bit of the installed application's flags.
        return (context().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugBuild() {
        return isDebug();
    }

    public static boolean isDebugMode() {
        return isDebug();
    }

    /**
     * Development builds are the debuggable ones; they show the server switch.
     */
    public static boolean isDevEnv() {
        return isDebug();
    }

    public static boolean isExperienceBuild() {
        // Compared case-insensitively; a missing BUILD_TYPE gives "" and so false.
        return "experience".equalsIgnoreCase(metaString("BUILD_TYPE"));
    }

    public static boolean isFeatureEnabled(int bit) {
        // Shifts FEATURES right by bit and tests the lowest bit: FEATURES 5 (binary 101) enables
        // bits 0 and 2 but not bit 1, and a missing value enables none.
        return ((metaInt("FEATURES", 0) >> bit) & 1) != 0;
    }

    public static int getChannel() {
        return metaInt("CHANNEL", 0);
    }

    public static String getChannelId() {
        // A missing or unparseable CHANNEL gives "0".
        return String.valueOf(getChannel());
    }

    public static String getChannelId(Context context) {
        // Sets the shared context for every later call in this class, not just this one.
        init(context);
        return getChannelId();
    }

    public static int getBid() {
        // Absent or unparseable gives -1, so it is kept apart from a real 0.
        return metaInt("BID", -1);
    }

    public static int getFlowSourceId() {
        return metaInt("FLOW_SOURCE_ID", 0);
    }

    public static String getRevision() {
        return metaString("REVISION");
    }

    public static String getPublishName() {
        return metaString("PUBLISH_NAME");
    }

    public static String getClientName() {
        Context ctx = context();
        // loadLabel returns a CharSequence; String.valueOf turns it into a String.
        return String.valueOf(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()));
    }

    /**
     * This device's id for reports: the Android id of the device.
     */
    public static String getQimei() {
        // Reads the same setting as DeviceInfo.getAndroidId, with null mapped to "".
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public static void logDeviceInfo(Context context) {
        // Logs the device line, the detailed version and the numeric channel in one info entry.
        LogUtils.logInfo(TAG, "device: " + getDeviceInfo() + ", app " + getDetailVersionName() + ", channel " + getChannel());
    }

    /**
     * The pid of this app's process whose name ends with the given suffix (e.g. ":zeroflow"),
     * or 0 when it is not running.
     */
    public static int getProcessPid(String suffix) {
        Context ctx = context();
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // No ActivityManager or no process list gives 0.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            // The name must match exactly, e.g. "<package>:zeroflow"; the main process has no
            // suffix, so "" would find it.
            String name = ctx.getPackageName() + suffix;
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (name.equals(info.processName)) {
                    return info.pid;
                }
            }
        }
        return 0;
    }
}
