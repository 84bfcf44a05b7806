// Stand-in for the Weiyun downloader SDK: told how far a download has come.
package com.tencent.weiyun.downloader;

public interface DownloadProgressListener {
    void onProgress(DownloadRequest request, long totalSize, float progress);
}
