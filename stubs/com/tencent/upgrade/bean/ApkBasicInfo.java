// Stand-in for the upgrade SDK's ApkBasicInfo: the name, size, md5 and download address of an update package.
package com.tencent.upgrade.bean;

public class ApkBasicInfo {
    private final String apkName;
    private final long apkSize;
    private final String apkMd5;
    private final String downloadUrl;

    public ApkBasicInfo(String apkName, long apkSize, String apkMd5, String downloadUrl) {
        this.apkName = apkName;
        this.apkSize = apkSize;
        this.apkMd5 = apkMd5;
        this.downloadUrl = downloadUrl;
    }

    public String getApkName() {
        return apkName;
    }

    public long getApkSize() {
        return apkSize;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
