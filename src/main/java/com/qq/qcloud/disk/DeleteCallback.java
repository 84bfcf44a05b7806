package com.qq.qcloud.disk;

import com.qq.qcloud.R;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.disk.meta.MetaDataManager;

/**
 * The server's answer to the viewer's delete: the progress closes, then the picture leaves the
 * viewer (10011), or the failure is told (10009).
 */
class DeleteCallback implements MetaDataManager.DeleteListener {
    private final OnlinePreviewPictureActivity activity;
    private final FileInfo item;

    DeleteCallback(OnlinePreviewPictureActivity activity, FileInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onDeleted(int ret) {
        activity.handler.post(new DismissDialogRunnable(activity, 402));
        if (ret == 0) {
            activity.handler.obtainMessage(10011, item).sendToTarget();
        } else {
            activity.handler.obtainMessage(10009, R.string.delete_failed, 0).sendToTarget();
        }
    }
}
