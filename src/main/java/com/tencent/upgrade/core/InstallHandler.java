/*
 * Installs the APK whose path the chain has produced, putting the install off while the app is in
 * the background. process records the install status, starts the install attempt and then hands
 * the context on at once, so the rest of the chain does not wait for the install result. The
 * result arrives through the installer callback, which notifies the manager on success and reports
 * the outcome either way.
 */
package com.tencent.upgrade.core;

import android.text.TextUtils;

import com.tencent.upgrade.bean.ApkBasicInfo;
import com.tencent.upgrade.monitor.ActivityLifeCycleMonitor;

import java.io.File;

import callback.ApkInstaller;
import stats.UpgradeStats;
import upgrade.util.UpgradeLog;

public class InstallHandler extends AbsApkInfoHandler {

    @Override
    public void process(ApkHandleContext context) {
        final String fullApkPath = context.getFilePath();
        // If no file exists, nothing is recorded and the chain just continues, so the report
        // carries no install flag.
        if (!TextUtils.isEmpty(fullApkPath) && new File(fullApkPath).exists()) {
            ApkBasicInfo apkInfo = context.getApkInfo();
            updateStatus(context, HandleStatus.INSTALL_APK, null);
            tryInstall(apkInfo, fullApkPath);
            handle(context);
        } else {
            UpgradeLog.debug("InstallHandler", "process fullApkPath not exist, fullApkPath = " +
                    fullApkPath);
            handle(context);
        }
    }

    public final void installApk(String apkPath, final ApkBasicInfo apkBasicInfo) {
        String apkMd5 = apkBasicInfo.getApkMd5();
        ApkInstaller installer = UpgradeManager.getInstance().getInstaller();
        UpgradeLog.debug("InstallHandler", "installApk apkPath = " + apkPath + ", md5 = " +
                apkMd5 + ", installer = " + installer);
        // With no installer configured on the manager, the call does nothing and no result is
        // reported.
        if (installer != null) {
            installer.install(apkPath, apkMd5, success -> onInstallResult(apkBasicInfo, success));
        }
    }

    public static void onInstallResult(ApkBasicInfo apkBasicInfo, boolean success) {
        if (success) {
            UpgradeManager.getInstance().onApkInstalled(apkBasicInfo);
        }
        // The result is reported for failures too; only a success updates the manager.
        UpgradeStats.reportInstallResult(success);
    }

    /**
     * 应用在前台时直接安装，否则等应用回到前台后再安装
     */
    public void tryInstall(final ApkBasicInfo apkInfo, final String fullApkPath) {

        // check the apkInfo.
        if (null == apkInfo) {
            UpgradeLog.debug("InstallHandler", "tryInstall ApkBasicInfo is null");
            return;
        }

        // In the foreground the install starts right away; in the background it waits for the next
        // onAppEnter.
        if (!ActivityLifeCycleMonitor.getInstance().isAppInBackground()) {
            UpgradeStats.reportInstallStart();
            installApk(fullApkPath, apkInfo);
        } else {
            UpgradeLog.debug("InstallHandler", "tryInstall process app in background");
            ActivityLifeCycleMonitor.AppStateListener activityListener = new ActivityLifeCycleMonitor.AppStateListener() {
                @Override
                public void onAppEnter() {
                    UpgradeLog.debug("InstallHandler", "tryInstall process onAppEnter");
                    // The listener removes itself first, so later returns to the foreground do not
                    // start the install again.
                    ActivityLifeCycleMonitor.getInstance().removeListener(this);
                    UpgradeStats.reportInstallStart();
                    installFrom(InstallHandler.this, fullApkPath, apkInfo);
                }

                @Override
                public void onAppExit() {
                }
            };
            ActivityLifeCycleMonitor.getInstance().addListener(activityListener);

        }

    }

    public static void installFrom(InstallHandler handler, String apkPath, ApkBasicInfo apkInfo) {
        handler.installApk(apkPath, apkInfo);
    }
}
