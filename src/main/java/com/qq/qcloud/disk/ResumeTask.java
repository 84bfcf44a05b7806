package com.qq.qcloud.disk;

/** Off the main thread: the browser goes to the folder it showed last, loading each folder on the way. */
class ResumeTask implements Runnable {
    private final RemoteActivity activity;
    private final String path;

    ResumeTask(RemoteActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        activity.diskMetaManager.openPath(path);
    }
}
