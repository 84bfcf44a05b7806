// Stand-in for the lite transfer SDK's download queue: the SDK is not here, so its queue is always empty; the app's own downloads run elsewhere.
package com.tencent.weiyun.lite.download;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public boolean hasRunningTasks() {
        return false;
    }

    public DownloadStatus getStatus() {
        return new DownloadStatus();
    }

    /** Nothing is queued, so there is nothing to start. */
    public void startAll(boolean forced) {
    }

    public void pauseAll() {
    }
}
