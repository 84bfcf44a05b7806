package com.qq.qcloud.activity.archive;

/** Hears how the archive viewer's fetch of an archive goes: its start and its end. */
public interface DownloadListener {
    void onDownloadDataStart();

    void onDownloadDataFinish(boolean succ, int errorCode);
}
