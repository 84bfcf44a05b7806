package com.qq.qcloud.wxapi;

/**
 * Shows the current folder when the screen comes back: the held listing, or the server's when
 * none is held.
 */
class ResumeLoadTask implements Runnable {
    private final GetFromWXActivity activity;

    ResumeLoadTask(GetFromWXActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.metaManager.loadDirList();
    }
}
