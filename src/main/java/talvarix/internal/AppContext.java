package talvarix.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import dualsim.common.PhoneInfoBridge;

/**
 * The SDK's environment in this process: the application context, whether this is the host's
 * main process and whether it runs the SDK's service, the permission the host granted, and the
 * values the host declares as meta-data in its manifest.
 */
public final class AppContext {
    private static volatile Context context;
    private static volatile boolean serverProcess;
    private static volatile boolean mainProcess;
    private static volatile boolean permissionGranted;
    private static volatile PhoneInfoBridge phoneInfoBridge;

    /** The host's ids sent with order checks, read from its meta-data and package at init. */
    public static volatile String appId;
    public static volatile String channel;
    public static volatile String version;

    private AppContext() {
    }

    /**
     * Keeps the application context; serverProcess tells whether this process runs the SDK's
     * service. False when no context is given.
     */
    public static boolean init(Context ctx, boolean serverProcess) {
        if (ctx == null) {
            return false;
        }
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        AppContext.serverProcess = serverProcess;
        appId = getMeta("appid");
        channel = getMeta("channel");
        version = PackageInfoHelper.getVersionName(context, context.getPackageName());
        return true;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isServerProcess() {
        return serverProcess;
    }

    public static void setMainProcess(boolean main) {
        mainProcess = main;
    }

    public static boolean isMainProcess() {
        return mainProcess;
    }

    public static void setHasPermission(boolean granted) {
        permissionGranted = granted;
    }

    public static boolean hasPermission() {
        return permissionGranted;
    }

    public static void setPhoneInfoBridge(PhoneInfoBridge bridge) {
        phoneInfoBridge = bridge;
    }

    public static PhoneInfoBridge getPhoneInfoBridge() {
        return phoneInfoBridge;
    }

    /** A value of the host's environment, as the host's phone info bridge answers it; null without a bridge. */
    public static String getHostEnv(String key) {
        PhoneInfoBridge bridge = phoneInfoBridge;
        return bridge == null ? null : bridge.onGetInfo(key);
    }

    /** A meta-data value of the host's application element, as text; null when absent. */
    public static String getMeta(String key) {
        Context ctx = context;
        if (ctx == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null || !meta.containsKey(key)) {
                return null;
            }
            Object value = meta.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
