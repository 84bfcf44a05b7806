package com.qq.qcloud.disk;

import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.disk.loader.PictureLoader;

/**
 * Follows the download of an original asked for in the viewer: its progress shows on the wheel
 * (10003); once come, and still the picture shown, it is decoded; a failure is told (10007).
 */
class ConfirmPhotoListener implements PictureLoader.Listener {
    private final OnlinePreviewPictureActivity activity;
    private final String path;

    ConfirmPhotoListener(OnlinePreviewPictureActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onProgress(FileInfo info, long loaded, long total) {
        if (info.key.equals(activity.currentKey)) {
            activity.totalSize = total;
            activity.loadedSize = loaded;
            activity.handler.sendEmptyMessage(10003);
        }
    }

    @Override
    public void onLoaded(FileInfo info, String localPath) {
        if (path.equals(info.path) && info.key.equals(activity.currentKey)) {
            activity.startSrcDecode(localPath, info.key);
        } else {
            activity.handler.sendEmptyMessage(10008);
        }
    }

    @Override
    public void onFailed(FileInfo info, String reason) {
        activity.handler.sendEmptyMessage(10007);
    }
}
