package com.qq.qcloud.ps.core;

import com.qq.qcloud.AppContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the photos waiting to go up: at start the photos the album backup still has queued, then
 * as photos are enabled or cancelled; the added listeners hear each change.
 */
class CancelPhotoListener {

    private final AppContext appContext;
    private final List<ConfirmPhotoListener> listeners = new CopyOnWriteArrayList<ConfirmPhotoListener>();
    private int pendingCount;

    CancelPhotoListener(AppContext appContext) {
        this.appContext = appContext;
    }

    void start() {
        setCount(PhotoBackupManager.getInstance().getRemainCount(appContext.getUinString()));
    }

    synchronized int getPendingCount() {
        return pendingCount;
    }

    void updateCount(int delta) {
        int count;
        synchronized (this) {
            count = Math.max(0, pendingCount + delta);
        }
        setCount(count);
    }

    private void setCount(int count) {
        synchronized (this) {
            pendingCount = count;
        }
        for (ConfirmPhotoListener listener : listeners) {
            listener.onPendingCountChanged(count);
        }
    }

    void addListener(ConfirmPhotoListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void removeListener(ConfirmPhotoListener listener) {
        listeners.remove(listener);
    }
}
