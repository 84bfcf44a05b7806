/*
 * Holds one process-wide folder id with its file and directory counts, and pushes them to
 * registered NavigationListeners. getInstance builds the single instance and registers it with
 * EventCenter. release unregisters it and clears the static reference, so the next getInstance
 * starts fresh. refresh asks MediaStoreHelper for new counts; the callback posts a Runnable
 * through ThreadUtil2 that compares them with the cached fields and calls updateCounts only when
 * one of them differs. A listener added later is brought up to date at once with the cached path
 * and counts.
 */
package com.qq.qcloud.helper;

import android.content.BroadcastReceiver;

import app.provider.AppBroadcastHelper;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;
import event.EventCenter;
import app.picker.MediaStoreHelper;
import app.album.backup.MediaStoreMonitor;
import app.thread.ThreadUtil2;

import java.util.ArrayList;

public class BackupNavigation {
    
    public static interface NavigationListener {
        void onPathChanged(String path);
        void onCountsChanged(long folderId, int fileCount, int dirCount);
    }
    
    /**
     * Written only while holding the BackupNavigation class lock; volatile so other threads see
     * the latest instance, or null after release.
     */
    public static volatile BackupNavigation sInstance = null;
    public ArrayList<NavigationListener> listeners;
    public VelneliaApplication app;
    public MediaStoreMonitor countWatcher;
    public String currentPath;
    public BroadcastReceiver receiver;
    public volatile boolean registered;
    public long folderId;
    public int fileCount;
    public int dirCount;
    
    /**
     * The whole check-and-create runs under the class lock, so only one instance is built and init
     * has run before any caller gets it back.
     */
    public static BackupNavigation getInstance() {
        synchronized(BackupNavigation.class) {
            if (sInstance == null) {
                sInstance = new BackupNavigation();
                sInstance.init();
            }
            return sInstance;
        }
    }
    
    /**
     * Tears down the receivers and the EventCenter registration, then clears sInstance so the next
     * getInstance builds and registers a new object.
     */
    public synchronized void release() {
        unregisterReceiver();
        EventCenter.getInstance().unregister(this);
        synchronized(BackupNavigation.class) {
            sInstance = null;
        }
    }
    
    public final void init() {
        listeners = new ArrayList<NavigationListener>();
        app = VelneliaApplication.getInstance();
        EventCenter.getInstance().register(this);
    }
    
    public final void notifyListener(NavigationListener listener, long folderId, int fileCount, int dirCount) {
        listener.onCountsChanged(folderId, fileCount, dirCount);
    }
    
    public final void updateCounts(long folderId, int fileCount, int dirCount) {
        this.folderId = folderId;
        this.fileCount = fileCount;
        this.dirCount = dirCount;
        for(NavigationListener item : listeners) {
            notifyListener(item, folderId, fileCount, dirCount);
        }
    }
    
    /**
     * Null is ignored. The new listener gets onPathChanged at once when a path is known, and
     * always gets onCountsChanged with the cached values, which are 0 until the first
     * updateCounts.
     */
    public void addListener(NavigationListener listener) {
        if(listener != null) {
            listeners.add(listener);
            if(currentPath != null) {
                listener.onPathChanged(currentPath);
            }
            notifyListener(listener, folderId, fileCount, dirCount);
        }
    }
    
    public final synchronized void unregisterReceiver() {
        // The teardown runs only while registered is true and then clears it, so repeated calls do
        // nothing.
        if(registered) {
            if(countWatcher != null) {
                countWatcher.unregister();
                countWatcher = null;
            }
            if (this.receiver != null) {
                AppBroadcastHelper.unregisterReceiver(app.getBroadcastManager(), receiver);
            }
            registered = false;
        }
    }
    
    public void removeListener(NavigationListener listener) {
        if(listener != null) {
            listeners.remove(listener);
        }
    }
    
    public void refresh() {
        LogUtils.logDebug("BackupNavi", "update");
        registerCountObserver();
    }
    
    public final void registerCountObserver() {

        MediaStoreHelper.refreshUnreadCount(new MediaStoreHelper.UnreadCountCallback() {
            @Override
            public void onUnreadCounts(final int folderId, final int fileCount, final int dirCount) {
                // The compare-and-update runs in the posted Runnable. When the reported folder id,
                // file count and directory count all equal the cached ones, no listener is called.
                // Example: cached (3, 10, 2) and reported (3, 10, 2) gives no callback, while
                // reported (3, 11, 2) updates the cache and notifies.
                ThreadUtil2.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.logDebug("BackupNavigation", "Num changed. new: " + folderId);
                        if (folderId != BackupNavigation.this.folderId || fileCount != BackupNavigation.this.fileCount
                                || dirCount != BackupNavigation.this.dirCount) {
                            updateCounts(folderId, fileCount, dirCount);
                        }
                    }
                });
            }
        });
    }
}
