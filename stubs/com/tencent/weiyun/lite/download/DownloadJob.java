// Stand-in for the lite transfer SDK's download job: wraps the app's DownloadTask; downloadInfo is the address the server handed back for it.
package com.tencent.weiyun.lite.download;

import download.DownloadTask;

public class DownloadJob {
    public final DownloadTask task;
    public DownloadTask.DownloadUrlInfo downloadInfo;

    public DownloadJob(DownloadTask task) {
        this.task = task;
        this.downloadInfo = task.urlInfo;
    }
}
