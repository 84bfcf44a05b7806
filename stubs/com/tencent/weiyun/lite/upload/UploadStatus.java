// Stand-in for the lite transfer SDK's upload queue counts: how many uploads run and wait.
package com.tencent.weiyun.lite.upload;

public class UploadStatus {
    public int runningCount;
    public int waitingCount;
}
