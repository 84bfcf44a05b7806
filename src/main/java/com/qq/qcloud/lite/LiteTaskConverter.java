package com.qq.qcloud.lite;

import com.qq.qcloud.adapter.ListItems;
import com.tencent.weiyun.lite.download.DownloadJob;

import download.DownloadTask;

/**
 * Turns list items into lite-SDK jobs; an item that yields no download task yields null.
 */
public class LiteTaskConverter {

    public static DownloadJob toDownloadJob(ListItems.CommonItem item) {
        DownloadTask task = TransferCmdFactory.createDownloadCmd(item);
        return task == null ? null : new DownloadJob(task);
    }
}
