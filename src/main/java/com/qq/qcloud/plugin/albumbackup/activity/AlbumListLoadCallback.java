package com.qq.qcloud.plugin.albumbackup.activity;

import android.os.Handler;

import java.lang.ref.WeakReference;

import app.data.SyncCallback;

/**
 * Tells the screen's handler how the photo category load ended: 3000 stops the pull spinner of a
 * user refresh, 3001 carries a failed user refresh's code and message, 3003 shows the empty state.
 * The token is the refresh flag the load was started with.
 */
class AlbumListLoadCallback extends SyncCallback<String> {
    private final WeakReference<Handler> handlerRef;

    AlbumListLoadCallback(Handler handler) {
        handlerRef = new WeakReference<Handler>(handler);
    }

    @Override
    public void onSuccess(String categoryKey, Object token) {
        Handler handler = handlerRef.get();
        if (handler == null) {
            return;
        }
        if (token != null && (Boolean) token) {
            handler.sendEmptyMessageDelayed(3000, 1500L);
        }
        handler.sendEmptyMessageDelayed(3003, 1500L);
    }

    @Override
    public void onError(String categoryKey, Object token, int code, String msg) {
        Handler handler = handlerRef.get();
        if (handler == null) {
            return;
        }
        handler.sendEmptyMessage(3003);
        if (token != null && (Boolean) token) {
            handler.obtainMessage(3001, code, 0, msg).sendToTarget();
        }
    }
}
