// Stand-in for the ad SDK's app download task: the package, its name and where the APK is.
package com.qq.e.comm.plugin.base.ad.model;

public class DownloadTask {
    public String packageName;
    public String appName;
    public String filePath;
}
