package com.qq.qcloud.lite;

import com.tencent.weiyun.lite.callback.DownloadCallback;
import com.tencent.weiyun.lite.download.DownloadJob;

import download.DownloadTask;
import transfer.DownloadCmdChannel;

/**
 * Hands the command channel's result for a task on to a lite-SDK download callback, as a job that
 * carries the address the server returned.
 */
public class DownloadCallbackWrapper implements DownloadCmdChannel.DownloadCallback {
    private final DownloadCallback callback;

    public DownloadCallbackWrapper(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(DownloadTask task, boolean success, int errCode, String errMsg) {
        if (callback != null) {
            callback.onResult(new DownloadJob(task), success, errCode, errMsg);
        }
    }
}
