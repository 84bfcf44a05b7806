// Stand-in for the upgrade SDK's manager: holds the downloader and installer the update handlers use; the client here configures no installer.
package com.tencent.upgrade.core;

import com.tencent.upgrade.bean.ApkBasicInfo;
import com.tencent.upgrade.download.DefaultDownloader;
import com.tencent.upgrade.download.Downloader;

import callback.ApkInstaller;

public class UpgradeManager {
    private static final UpgradeManager INSTANCE = new UpgradeManager();

    private final Downloader downloader = new DefaultDownloader();
    private volatile ApkInstaller installer;
    private volatile ApkBasicInfo installedApk;

    public static UpgradeManager getInstance() {
        return INSTANCE;
    }

    public Downloader getDownloader() {
        return downloader;
    }

    /** The installer the client set; null when none was set. */
    public ApkInstaller getInstaller() {
        return installer;
    }

    /** Remembers the package that was installed. */
    public void onApkInstalled(ApkBasicInfo apkInfo) {
        installedApk = apkInfo;
    }
}
