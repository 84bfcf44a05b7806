/*
 * start() sets a started flag and calls taskListener.onTaskChanged. resumeTransfers does nothing
 * until start has run and the album backup facade exists; then it starts the backup task and tells
 * listeners the transfer is running. cancelAll pauses the backup upload jobs, subtracts the
 * pending count through CancelPhotoListener and tells listeners the transfer has stopped.
 * isTransferring is true while PhotoBackupManager reports pending backup uploads.
 */
package com.qq.qcloud.ps.core;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.lite.UDCmdChannelImpl;

import album.backup.AlbumBackupFacade;
import album.backup.AlbumBackupPluginContext;
import transfer.BackgroundTaskManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends the photo stream's photos. The sending itself is the current app's album backup: resuming
 * starts its backup task, cancelling pauses its upload jobs; the listeners hear each change.
 */
class PhotoStreamTransfer {

    private final AppContext appContext;
    private final TaskListener taskListener;
    private final CancelPhotoListener cancelPhotoListener;
    private final List<TransferListener> listeners = new CopyOnWriteArrayList<TransferListener>();
    /**
     * volatile, so a start() on one thread is seen by resumeTransfers on another.
     */
    private volatile boolean started;
    private volatile long interval;

    PhotoStreamTransfer(AppContext appContext, TaskListener taskListener, CancelPhotoListener cancelPhotoListener) {
        this.appContext = appContext;
        this.taskListener = taskListener;
        this.cancelPhotoListener = cancelPhotoListener;
    }

    void start() {
        started = true;
        taskListener.onTaskChanged();
    }

    void resumeTransfers() {
        AlbumBackupPluginContext context = VelneliaApplication.getInstance().getPlayerInstance();
        AlbumBackupFacade facade = context != null ? context.getFacade() : null;
        // Before start(), or when the album backup is not loaded, nothing is started and listeners
        // are not told.
        if (!started || facade == null) {
            return;
        }
        facade.startBackupTask(false);
        notifyListeners(true);
    }

    /** The seconds between two refreshes of the photo stream. */
    void setInterval(long interval) {
        this.interval = interval;
    }

    void addListener(TransferListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void removeListener(TransferListener listener) {
        listeners.remove(listener);
    }

    boolean isTransferring() {
        // True when at least one picture-backup upload job is counted as pending.
        return PhotoBackupManager.getInstance().getRemainCount(appContext.getUinString()) > 0;
    }

    void cancelAll() {
        BackgroundTaskManager.getInstance().pauseJobs(UDCmdChannelImpl.UDCmdType.UPLOAD_PIC_BACKUP.getKey());
        // Passes the pending count negated. For example, 5 pending gives updateCount(-5).
        cancelPhotoListener.updateCount(-cancelPhotoListener.getPendingCount());
        notifyListeners(false);
    }

    /**
     * Listeners are called synchronously on the caller's thread, in the order they were added.
     */
    private void notifyListeners(boolean transferring) {
        for (TransferListener listener : listeners) {
            listener.onTransferStateChanged(transferring);
        }
    }
}
