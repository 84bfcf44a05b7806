// Stand-in for the base library of the WNS client: the app context and host callbacks it works with.
package com.tencent.base;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Looper;

import java.io.File;
import java.util.Map;

/** Holds the application context given to {@link #init} and forwards the common calls to it. */
public final class Global {
    private static volatile Context context;
    private static volatile HostInterface hostInterface;
    private static volatile GlobalInitParam initParam;

    private Global() {
    }

    /** A receiver of the library's own usage reports. */
    public abstract static class AbstractZZReport {
    }

    /** What the library asks of the app that hosts it. */
    public interface HostInterface {
        AbstractZZReport getZZReport();

        void setCrashReportUserID(String userId);

        String getVersionName();

        int getVersionCode();

        File getWnsLogPath();

        int getForegroundNotiIcon();

        void mailLog(String title, String content);

        Map<String, String> getBusiDeviceinfos();

        void showDialog(String title, String message);
    }

    public static void init(Context ctx, HostInterface host, GlobalInitParam param) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        hostInterface = host;
        initParam = param;
    }

    public static boolean isInit() {
        return context != null;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getApplicationContext() {
        return context.getApplicationContext();
    }

    public static HostInterface getHostInterface() {
        return hostInterface;
    }

    public static Resources getResources() {
        return context.getResources();
    }

    /** Before init (a receiver that Android creates with the app) it is the running app's name. */
    public static String getPackageName() {
        return (context != null ? context : android.app.ActivityThread.currentApplication()).getPackageName();
    }

    public static Looper getMainLooper() {
        return context.getMainLooper();
    }

    public static Object getSystemService(String name) {
        return context.getSystemService(name);
    }

    public static void sendBroadcast(Intent intent) {
        context.sendBroadcast(intent);
    }

    public static android.content.ComponentName startService(Intent intent) {
        return context.startService(intent);
    }

    public static boolean stopService(Intent intent) {
        return context.stopService(intent);
    }

    public static boolean bindService(Intent intent, ServiceConnection conn, int flags) {
        return context.bindService(intent, conn, flags);
    }

    public static void unbindService(ServiceConnection conn) {
        context.unbindService(conn);
    }

    /** Log lines also go to logcat in debuggable builds. */
    public static boolean isLogcatEnable() {
        return context != null
                && (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The folder, under the log root, for this process's logs: the process name after the colon. */
    public static String getLogSubdirectory() {
        String process = android.app.Application.getProcessName();
        int colon = process == null ? -1 : process.indexOf(':');
        return colon < 0 ? "main" : process.substring(colon + 1);
    }
}
