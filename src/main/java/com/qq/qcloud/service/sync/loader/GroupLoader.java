package com.qq.qcloud.service.sync.loader;

import com.qq.qcloud.VelneliaApplication;

import app.data.SyncCallback;

/**
 * Refreshes the user's photo groups (their names and member counts) from the server through the
 * app's group synchronizer, and tells the listener when the refresh ends.
 */
public class GroupLoader {
    /** The photo group synchronizer's type (VelneliaApplication.getSyncService()). */
    private static final int GROUP_SYNC = 3;

    public void load(boolean manual, final ListenerHolder<Long> listener) {
        VelneliaApplication.getInstance().getSyncService().request(GROUP_SYNC, manual,
                listener == null ? null : new SyncCallback<String>() {
                    @Override
                    public void onSuccess(String data, Object token) {
                        listener.onLoadFinished(null, 0);
                    }

                    @Override
                    public void onError(String data, Object token, int code, String message) {
                        listener.onLoadFinished(null, code);
                    }
                });
    }
}
