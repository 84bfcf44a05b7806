/*
 * Keeps, per file id, the picture listener and item that ImageLoader2.load registers, and on each
 * finished download removes both and reports either a local path or a failure. put and remove run
 * under the object's lock; onDownloadFinished takes its entries under the same lock but calls the
 * picture listener outside it.
 */
package com.qq.qcloud.model;

import com.qq.qcloud.activity.share.ImageDownloadListener;
import com.qq.qcloud.helper.FileIdJoiner;
import com.qq.qcloud.transfer.download.DownloadListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Hears the downloads that an ImageLoader2 started for sharing and hands each finished picture's
 * local path to the listener that asked for it.
 */
public class ShareListener implements DownloadListener {
    private final Map<String, ImageDownloadListener> pending = new HashMap<String, ImageDownloadListener>();
    private final Map<String, CloudFileItem> items = new HashMap<String, CloudFileItem>();

    synchronized void put(CloudFileItem item, ImageDownloadListener listener) {
        pending.put(item.fileId, listener);
        items.put(item.fileId, item);
    }

    synchronized void remove(String fileId) {
        pending.remove(fileId);
        items.remove(fileId);
    }

    @Override
    public void onDownloadFinished(String fileId, boolean success) {
        ImageDownloadListener listener;
        CloudFileItem item;
        // Both entries leave the maps together, so a second finish for the same id finds nothing
        // and returns, and each registration is answered at most once.
        synchronized (this) {
            listener = pending.remove(fileId);
            item = items.remove(fileId);
        }
        if (listener == null) {
            return;
        }
        // A failed download and a missing local file both end in onImageFailed.
        File file = success ? FileIdJoiner.of(item).getLocalFile() : null;
        if (file != null) {
            listener.onImageLoaded(file.getPath());
        } else {
            listener.onImageFailed();
        }
    }
}
