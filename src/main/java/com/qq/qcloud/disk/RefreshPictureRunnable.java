package com.qq.qcloud.disk;

import com.qq.qcloud.disk.meta.MetaDataManager;

/** After a delete in the viewer: the folder's listing is shown again to the disk screens. */
class RefreshPictureRunnable implements Runnable {
    private final OnlinePreviewPictureActivity activity;

    RefreshPictureRunnable(OnlinePreviewPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MetaDataManager.getInstance(activity.appContext).loadDirList();
    }
}
