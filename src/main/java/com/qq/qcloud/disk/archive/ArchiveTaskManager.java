package com.qq.qcloud.disk.archive;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.qq.qcloud.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the listings of the cloud archives that were synced, per account, archive and md5, and
 * runs the sync tasks one after the other off the main thread.
 */
public final class ArchiveTaskManager {
    private static ArchiveTaskManager instance;

    /** Key of an archive to its listings: folder path inside the archive to its entries. */
    private final Map<String, Map<String, List<ArchiveItem>>> archives = new HashMap<String, Map<String, List<ArchiveItem>>>();
    private final Handler worker;

    private ArchiveTaskManager() {
        HandlerThread thread = new HandlerThread("ArchiveTaskManager");
        thread.start();
        worker = new Handler(thread.getLooper());
    }

    public static synchronized ArchiveTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new ArchiveTaskManager();
        }
        return instance;
    }

    private static String key(long userId, String fileId, String md5) {
        return userId + "/" + fileId + "/" + md5;
    }

    /** Whether the root of this archive of the user was listed already. */
    public synchronized boolean isArchiveReady(long userId, String fileId, String md5) {
        Map<String, List<ArchiveItem>> listings = archives.get(key(userId, fileId, md5));
        return listings != null && listings.containsKey("/");
    }

    /** Keeps the entries of the folder path of the archive; a sub-folder already listed keeps its children. */
    public synchronized void putListing(String fileId, String md5, String path, List<ArchiveItem> items) {
        String key = key(AppContext.getInstance().getUserId(), fileId, md5);
        Map<String, List<ArchiveItem>> listings = archives.get(key);
        if (listings == null) {
            listings = new HashMap<String, List<ArchiveItem>>();
            archives.put(key, listings);
        }
        List<ArchiveItem> kept = new ArrayList<ArchiveItem>(items);
        for (ArchiveItem item : kept) {
            item.archiveId = fileId;
            item.parentPath = path;
            if (item.type != 0) {
                item.children = listings.get(item.getPath());
            }
        }
        listings.put(path, kept);
        // The folder's own entry in its parent now has its children.
        List<ArchiveItem> parent = listings.get(parentOf(path));
        if (parent != null && !"/".equals(path)) {
            for (ArchiveItem item : parent) {
                if (item.getPath().equals(path)) {
                    item.children = kept;
                }
            }
        }
    }

    /** The entries of the folder path of the archive, or null when it was not listed. */
    public synchronized List<ArchiveItem> getListing(String fileId, String md5, String path) {
        Map<String, List<ArchiveItem>> listings = archives.get(key(AppContext.getInstance().getUserId(), fileId, md5));
        return listings == null ? null : listings.get(path);
    }

    /** Runs the task off the main thread, after the ones before it. */
    void post(Runnable task) {
        worker.post(task);
    }

    private static String parentOf(String path) {
        int i = path.lastIndexOf('/');
        return i <= 0 ? "/" : path.substring(0, i);
    }
}
