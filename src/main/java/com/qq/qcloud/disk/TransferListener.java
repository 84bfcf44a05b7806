package com.qq.qcloud.disk;

import com.qq.qcloud.R;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.disk.loader.PictureLoader;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.widget.PreviewItem;

/**
 * Follows the downloads of the viewer's pictures: once run, it listens to the viewer's picture
 * loader, keeps each picture's downloaded size, and tells the viewer of progress (10001), of a
 * picture come (10000), and of a failure (10009 with its text, or 10012 when the network is gone).
 */
class TransferListener implements Runnable, PictureLoader.Listener {
    private final OnlinePreviewPictureActivity activity;

    TransferListener(OnlinePreviewPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.thumbLoader.addListener(this);
    }

    @Override
    public void onProgress(FileInfo info, long loaded, long total) {
        PreviewItem item = findItem(info);
        if (item != null) {
            item.downloadedSize = loaded;
            item.fileSize = total;
        }
        activity.handler.sendEmptyMessage(10001);
    }

    @Override
    public void onLoaded(FileInfo info, String localPath) {
        PreviewItem item = findItem(info);
        if (item != null) {
            item.loading = false;
            item.downloadedSize = item.fileSize;
        }
        activity.handler.sendEmptyMessage(10000);
    }

    @Override
    public void onFailed(FileInfo info, String reason) {
        PreviewItem item = findItem(info);
        if (item != null) {
            item.loading = false;
        }
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            activity.handler.sendEmptyMessage(10012);
        } else {
            activity.handler.obtainMessage(10009, R.string.load_failed, 0).sendToTarget();
        }
    }

    private PreviewItem findItem(FileInfo info) {
        if (activity.gallery == null) {
            return null;
        }
        return activity.gallery.getPreviewItems().get(info.key);
    }
}
