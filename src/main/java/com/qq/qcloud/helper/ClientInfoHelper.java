package com.qq.qcloud.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.qq.qcloud.AppContext;

/**
 * The version of this app and of the device it runs on, as the older screens show and report
 * them.
 */
public final class ClientInfoHelper {

    private static ClientInfoHelper instance;

    private final Context context;

    private ClientInfoHelper(Context context) {
        this.context = context;
    }

    public static synchronized ClientInfoHelper getInstance(AppContext appContext) {
        if (instance == null) {
            instance = new ClientInfoHelper(appContext.getContext());
        }
        return instance;
    }

    public static ClientInfoHelper create(AppContext appContext) {
        return getInstance(appContext);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The version name, such as "2.1.7"; "" when the package can't be read. */
    public String getVersion() {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public String getVersionName() {
        return getVersion();
    }

    public int getVersionCode() {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The device: maker, model and system version. */
    public String getDeviceInfo() {
        return Build.MANUFACTURER + "|" + Build.MODEL + "|Android " + Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT;
    }

    /** The package: name, version name and version code. */
    public static String getPackageInfo() {
        Context context = AppContext.getInstance().getContext();
        PackageInfo info = packageInfo(context);
        return context.getPackageName() + "|" + (info == null ? "" : info.versionName + "|" + info.versionCode);
    }

    /** The client as the reports name it: the package and the device. */
    public static String getClientInfo(Context context) {
        return getPackageInfo() + "|" + getInstance(AppContext.getInstance()).getDeviceInfo();
    }
}
