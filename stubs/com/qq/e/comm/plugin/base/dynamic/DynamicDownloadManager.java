// Stand-in for the ad SDK's app download manager of dynamic pages: downloads nothing (no ads, no network); it can hand a downloaded APK to the system installer.
package com.qq.e.comm.plugin.base.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.qq.e.comm.plugin.base.ad.model.AdModel;
import com.qq.e.comm.plugin.base.ad.model.DownloadTask;
import com.qq.e.comm.util.GDTLogger;
import com.tencent.ams.dsdk.download.DKDownloadManager;

import java.io.File;

public class DynamicDownloadManager implements DKDownloadManager {
    private final AdModel adModel;

    public DynamicDownloadManager(AdModel adModel) {
        this.adModel = adModel;
    }

    /** Asks the system to install the APK. */
    public static void install(Activity activity, DownloadTask task, AdModel adModel, File apkFile) {
        if (activity == null || apkFile == null || !apkFile.exists()) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (Exception e) {
            GDTLogger.e("DynamicDownloadManager install failed", e);
        }
    }

    public void release() {
    }
}
