package com.qq.qcloud;

/** Loads the folder the share target shows, off the main thread; its list hears the result. */
class LoadCallback implements Runnable {
    private final ShareHandleActivity activity;

    LoadCallback(ShareHandleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.remoteFileManager.loadDirList();
    }
}
