package com.qq.qcloud.download;

/**
 * 一个下载任务的进度通知
 */
public interface DownloadProgressListener {
}
