package com.qq.qcloud.pref;

/**
 * Deletes the offline files kept on this device, off the main thread, then tells the screen.
 */
class ClearOfflineTask implements Runnable {

    private final ClearOfflineFileActivity activity;

    ClearOfflineTask(ClearOfflineFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.localFile.clearAllOfflineFiles();
        activity.handler.sendEmptyMessage(ClearOfflineFileActivity.UPDATE_INFO_MSG);
    }
}
