// Stand-in for the ad SDK's downloaded APK files: named by the MD5 of the download URL in the APK folder.
package com.qq.e.comm.plugin.device;

import java.io.File;

public class ApkFileHelper {
    public static File getApkFile(String downloadUrl) {
        File dir = StorageUtil.getApkDownloadDir();
        if (dir == null || downloadUrl == null || downloadUrl.length() == 0) {
            return null;
        }
        return new File(dir, CacheFileUtil.getFileStorageName(downloadUrl) + ".apk");
    }
}
