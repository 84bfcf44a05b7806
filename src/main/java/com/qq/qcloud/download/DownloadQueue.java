package com.qq.qcloud.download;

import download.DownloadManager2;

/**
 * The download queue of the older transfer screens, held by the app's download manager
 * (download.DownloadManager2).
 */
public final class DownloadQueue {

    private DownloadQueue() {
    }

    /** Every download not yet finished leaves the queue; finished ones stay. */
    public static void cancelAllPending() {
        DownloadManager2.getInstance().removeAllJobs();
    }
}
