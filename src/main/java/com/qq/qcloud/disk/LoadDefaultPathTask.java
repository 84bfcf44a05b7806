package com.qq.qcloud.disk;

/** Opens the picker at its start folder, loading each folder on the way; runs off the main thread. */
class LoadDefaultPathTask implements Runnable {
    private final DiskFilePickerActivity activity;
    private final String path;

    LoadDefaultPathTask(DiskFilePickerActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        activity.fileManager.openPath(path);
    }
}
