package com.qq.qcloud.activity.detail;

import android.os.Message;

import com.qq.qcloud.transfer.download.DownloadObserver;

/**
 * Hands the download of the file being saved to the save dialog's handler: the progress, then 102
 * once the file is on the phone or 100 with the error code when it failed.
 */
final class DownloadListener implements DownloadObserver {

    private final SaveToDiskFragment fragment;

    DownloadListener(SaveToDiskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadProgress(String fileId, final long doneSize, final long totalSize) {
        final int percent = (int) (totalSize != 0 ? doneSize * 100 / totalSize : 0);
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (fragment.isAdded()) {
                    fragment.updateProgress(percent, doneSize, totalSize);
                }
            }
        });
    }

    @Override
    public void onDownloadFinished(String fileId, boolean success, int errorCode) {
        if (success) {
            fragment.getHandler().sendEmptyMessage(102);
        } else {
            Message.obtain(fragment.getHandler(), 100, errorCode, 0).sendToTarget();
        }
    }
}
