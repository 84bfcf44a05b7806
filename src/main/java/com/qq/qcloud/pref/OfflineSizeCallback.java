package com.qq.qcloud.pref;

/**
 * Measures the offline files kept on this device, off the main thread, and hands the byte count
 * to the screen.
 */
class OfflineSizeCallback implements Runnable {

    private final ClearOfflineFileActivity activity;

    OfflineSizeCallback(ClearOfflineFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long size = activity.localFile.getAllOfflineFilesSize();
        activity.handler.obtainMessage(ClearOfflineFileActivity.GET_CACHED_SIZE_WHAT, Long.valueOf(size)).sendToTarget();
    }
}
