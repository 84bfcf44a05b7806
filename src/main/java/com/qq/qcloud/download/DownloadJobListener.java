package com.qq.qcloud.download;

/**
 * 注册到一个下载任务上的监听器
 */
public interface DownloadJobListener {
}
