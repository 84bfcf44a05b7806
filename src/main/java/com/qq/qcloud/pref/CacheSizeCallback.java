package com.qq.qcloud.pref;

/**
 * Measures the cache files kept on this device, off the main thread, and hands the byte count
 * to the screen.
 */
class CacheSizeCallback implements Runnable {

    private final ClearCacheActivity activity;

    CacheSizeCallback(ClearCacheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long size = activity.localFile.getAllCacheSize();
        activity.handler.obtainMessage(ClearCacheActivity.GET_CACHED_SIZE_WHAT, Long.valueOf(size)).sendToTarget();
    }
}
