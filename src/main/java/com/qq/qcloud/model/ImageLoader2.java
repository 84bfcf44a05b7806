package com.qq.qcloud.model;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.share.ImageDownloadListener;
import com.qq.qcloud.disk.image.ImageSize;
import com.qq.qcloud.transfer.download.DownloadManager;

/**
 * Fetches a cloud picture onto the device for the user given, through the download manager, and
 * tells the caller's listener where it is.
 */
public class ImageLoader2 {
    private final ShareListener listener;

    /** The user and cache folder are the download manager's own: it keeps the current user's files. */
    public ImageLoader2(long uin, String cacheDir, ShareListener listener) {
        this.listener = listener;
    }

    /** Makes sure the download manager is ready to take requests. */
    public static void init() {
        VelneliaApplication.getInstance().getDownloadManager();
    }

    /** Stops the fetch of the file with this id, if one is running. */
    public void cancel(String fileId) {
        DownloadManager manager = VelneliaApplication.getInstance().getDownloadManager();
        manager.removeListener(fileId, listener);
        listener.remove(fileId);
        manager.cancelDownload(fileId);
    }

    /** Starts fetching the picture; the listener hears once it is on the device or failed. */
    public void load(CloudFileItem item, ImageSize size, Object options, ImageDownloadListener downloadListener) {
        DownloadManager manager = VelneliaApplication.getInstance().getDownloadManager();
        listener.put(item, downloadListener);
        manager.registerListener(item.fileId, listener);
        if (!manager.startDownload(item.fileId)) {
            manager.removeListener(item.fileId, listener);
            listener.onDownloadFinished(item.fileId, false);
        }
    }
}
