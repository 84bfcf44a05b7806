package com.qq.qcloud.appinfo;

import android.content.pm.PackageManager;

import com.qq.qcloud.VelneliaApplication;

import app.provider.PackageCompat;

/**
 * Whether other apps are installed on the device.
 */
public class AppInstallUtil {

    public static final String BROWSER_PACKAGE_NAME = "com.tencent.mtt";

    /**
     * Whether the browser app that can show documents outside this app is installed.
     */
    public static boolean isBrowserInstalled() {
        try {
            return PackageCompat.getPackageInfo(VelneliaApplication.getInstance().getPackageManager(),
                    BROWSER_PACKAGE_NAME, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
