package com.qq.qcloud.pref;

/**
 * Deletes the cache files kept on this device, off the main thread, then tells the screen.
 */
class ClearCacheTask implements Runnable {

    private final ClearCacheActivity activity;

    ClearCacheTask(ClearCacheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.localFile.clearAllCache();
        activity.handler.sendEmptyMessage(ClearCacheActivity.UPDATE_INFO_MSG);
    }
}
