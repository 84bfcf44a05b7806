package com.qq.qcloud.pref;

/**
 * Measures, off the main thread, the cache and the files kept on the phone, and hands both sizes
 * to the settings screen (message 3, MSG_CALCULATE_CACHE_INFO).
 */
class CacheInfoCalculator implements Runnable {

    private static final int MSG_CALCULATE_CACHE_INFO = 3;

    private final QDiskPrefActivity activity;

    CacheInfoCalculator(QDiskPrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Long[] sizes = new Long[] { activity.localFile.getAllCacheSize(), activity.localFile.getAllOfflineFilesSize() };
        activity.handler.obtainMessage(MSG_CALCULATE_CACHE_INFO, sizes).sendToTarget();
    }
}
