package com.qq.qcloud.disk;

/** After an operation on the disk: select mode ends and the current folder is loaded again. */
class StorageChangeListenerImpl implements Runnable {
    private final RemoteActivity activity;

    StorageChangeListenerImpl(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.selectionController.isSelectMode()) {
            activity.selectionController.exitSelectMode(false);
        }
        activity.diskMetaManager.syncFromServer();
    }
}
