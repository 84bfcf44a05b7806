package com.qq.qcloud.meta.sync.service;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.service.sync.loader.ListenerHolder;

import app.data.DirSynchronizer;
import app.data.SyncCallback;
import app.data.Synchronizer;

/**
 * Refreshes the disk's dirs from the server through the app's dir synchronizer, and tells the
 * listener, by the dir's key, when a refresh ends.
 */
public class DirSyncService {
    /** The dir synchronizer's type (VelneliaApplication.getSyncService()). */
    private static final int DIR_SYNC = 1;

    /** Makes the app's sync service ready for the dir refreshes. */
    public void start() {
        VelneliaApplication.getInstance().getSyncService().getHandler(DIR_SYNC);
    }

    /** Pulls the dir's changes since its last version; manual marks a refresh the user asked for. */
    public void refresh(String dirKey, boolean manual, ListenerHolder<String> listener) {
        VelneliaApplication.getInstance().getSyncService().requestWithIndex(DIR_SYNC, dirKey, manual,
                wrap(listener), 0);
    }

    /** Drops the dir's local children and pulls it again from the start. */
    public void forceRefresh(String dirKey, boolean manual, ListenerHolder<String> listener) {
        Synchronizer handler = VelneliaApplication.getInstance().getSyncService().getHandler(DIR_SYNC);
        if (handler instanceof DirSynchronizer) {
            ((DirSynchronizer) handler).syncDirIfCached(dirKey, manual, wrap(listener));
        }
    }

    private static SyncCallback<String> wrap(final ListenerHolder<String> listener) {
        if (listener == null) {
            return null;
        }
        return new SyncCallback<String>() {
            @Override
            public void onSuccess(String dirKey, Object token) {
                listener.onLoadFinished(dirKey, 0);
            }

            @Override
            public void onError(String dirKey, Object token, int code, String message) {
                listener.onLoadFinished(dirKey, code);
            }
        };
    }
}
