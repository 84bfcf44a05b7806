// Stand-in for the dynamic ad engine's helpers: threads and the host app's description, read from the ad SDK's app context.
package com.tencent.ams.dsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.managers.GDTADManager;

import java.util.HashMap;
import java.util.Map;

public class DynamicUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            MAIN.postDelayed(runnable, delayMillis);
        }
    }

    public static void runOnAsynThread(Runnable runnable) {
        if (runnable != null) {
            WorkThreadManager.getInstance().getCachedThreadPool().execute(runnable);
        }
    }

    private static Context context() {
        return GDTADManager.getInstance().getAppContext();
    }

    /** The ad SDK's app id. */
    public static String getApp() {
        return GDTADManager.getInstance().getAppId();
    }

    public static String getPackageName() {
        Context c = context();
        return c == null ? null : c.getPackageName();
    }

    public static String getAppName() {
        Context c = context();
        return c == null ? null : String.valueOf(c.getApplicationInfo().loadLabel(c.getPackageManager()));
    }

    public static String getAppVersion() {
        Context c = context();
        if (c == null) {
            return null;
        }
        try {
            PackageInfo pi = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The parameters the engine hands every template: the device's model and system version. */
    public static Map<String, String> getCompleteGlobalParams() {
        Map<String, String> params = new HashMap<>();
        params.put("deviceModel", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        return params;
    }
}
