// Stand-in for the lite transfer SDK's upload queue: the SDK is not here, so its queue is always empty; the app's own uploads run elsewhere.
package com.tencent.weiyun.lite.upload;

public class UploadManager {
    private static final UploadManager INSTANCE = new UploadManager();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public boolean hasRunningTasks() {
        return false;
    }

    public UploadStatus getStatus() {
        return new UploadStatus();
    }

    /** Nothing is queued, so there is nothing to start. */
    public void startAll(boolean forced) {
    }

    public void pauseAll() {
    }
}
