// Stand-in for the Weiyun downloader SDK: how one download ended.
package com.tencent.weiyun.downloader;

public class DownloadResult {
    /** 0 done; otherwise the step that failed. */
    public int status;
    public Throwable error;
    public String filePath;
    /** Milliseconds spent writing the file. */
    public long writeCost;
}
