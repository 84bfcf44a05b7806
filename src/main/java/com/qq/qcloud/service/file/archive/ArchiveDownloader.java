package com.qq.qcloud.service.file.archive;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.archive.DownloadListener;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.download.DownloadJobContext;
import com.qq.qcloud.download.DownloadManager;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.model.FileItem;
import com.qq.qcloud.utils.AccountUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import download.DownloadJob;
import download.DownloadManager2;

/**
 * Fetches an archive file from the cloud into the ArchiveCache, on the app's download queue, so its
 * folders can be listed; one fetch serves every path in it.
 */
public class ArchiveDownloader {
    private static final ArchiveDownloader INSTANCE = new ArchiveDownloader();

    /** Archives being fetched: the archive's id -> who waits for it. */
    private final Map<Long, DownloadListener> pending = new ConcurrentHashMap<Long, DownloadListener>();

    private ArchiveDownloader() {
    }

    public static ArchiveDownloader getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the path of the archive listable. The listener hears the end off the caller's thread;
     * with notifyStart true it hears the start too.
     */
    public void download(final long sourceId, String path, DownloadListener listener, Boolean notifyStart) {
        final VelneliaApplication app = VelneliaApplication.getInstance();
        final ArchiveCache cache = new ArchiveCache(app);
        if (cache.getArchivePath(sourceId) != null) {
            finishLater(listener, true, 0);
            return;
        }
        final ListItems.CommonItem item = MetaItemQuery.getItemById(sourceId);
        if (!(item instanceof ListItems.FileItem)) {
            finishLater(listener, false, -1);
            return;
        }
        pending.put(sourceId, listener);
        if (Boolean.TRUE.equals(notifyStart)) {
            listener.onDownloadDataStart();
        }
        String destDir = new File(AccountUtils.getCacheDir(app.getUin()), "archive").getPath();
        new File(destDir).mkdirs();
        boolean queued = DownloadManager.getInstance().addJob(new FileItem(item), DownloadJobContext.DownloadType.ORGINAL,
                destDir, false, new DownloadManager2.DownloadJobListener() {
            @Override
            public void onDownloadJobAdded(String flowId, long key, DownloadJob.JobState state) {
            }

            @Override
            public void onDownloadStatusChanged(String uid, long key, DownloadJob.JobState state, boolean changed) {
                if (state.isCompleted()) {
                    cache.saveArchivePath(sourceId, state.finalPath != null ? state.finalPath : state.localPath);
                    DownloadListener waiting = pending.remove(sourceId);
                    if (waiting != null) {
                        waiting.onDownloadDataFinish(true, 0);
                    }
                } else if (state.hasFailed()) {
                    DownloadListener waiting = pending.remove(sourceId);
                    if (waiting != null) {
                        waiting.onDownloadDataFinish(false, state.errorCode);
                    }
                }
            }
        });
        if (!queued) {
            pending.remove(sourceId);
            finishLater(listener, false, -1);
        }
    }

    /** Tells the listener the end after the caller has returned, as a fetch would. */
    private static void finishLater(final DownloadListener listener, final boolean succ, final int errorCode) {
        VelneliaApplication.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadDataFinish(succ, errorCode);
            }
        });
    }

    /** Stops fetching the archive; its listener hears no more. */
    public void cancel(long sourceId, String path) {
        pending.remove(sourceId);
        ListItems.CommonItem item = MetaItemQuery.getItemById(sourceId);
        if (item != null) {
            DownloadManager2.getInstance().cancelByCloudKey(item.getCloudKey());
        }
    }
}
