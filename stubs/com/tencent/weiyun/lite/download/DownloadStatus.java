// Stand-in for the lite transfer SDK's download queue counts: how many downloads run and wait.
package com.tencent.weiyun.lite.download;

public class DownloadStatus {
    public int runningCount;
    public int waitingCount;
}
