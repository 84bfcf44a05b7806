package com.qq.qcloud.download;

import com.qq.qcloud.lite.TransferCmdFactory;
import com.qq.qcloud.model.FileItem;

import download.DownloadManager2;
import download.DownloadTask;

/** Queues downloads of the older screens' files on the current app's {@link DownloadManager2}. */
public final class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Queues the file into the folder; the type says which copy is wanted (the original for a
     * save). Returns false when the file cannot be downloaded.
     */
    public boolean addJob(FileItem file, DownloadJobContext.DownloadType type, String destDir, boolean autoResume,
                          DownloadManager2.DownloadJobListener listener) {
        DownloadTask task = file == null ? null : TransferCmdFactory.createDownloadCmd(file.item);
        if (task == null) {
            return false;
        }
        DownloadManager2 manager = DownloadManager2.getInstance();
        return manager.download(manager.nextIdString(), task, destDir, autoResume, false, listener);
    }
}
