package com.qq.qcloud.meta.sync.category;

import app.data.SyncCallback;

/** Helpers for the results of the category refreshes run by the sync service. */
public final class AsyncTaskHelper {

    private AsyncTaskHelper() {
    }

    /**
     * The result of one refresh, keyed by the refreshed key: the sync service's error is handed on
     * as a failure.
     */
    public abstract static class AsyncResultCallback<T> extends SyncCallback<T> {

        @Override
        public void onSuccess(T key, Object result) {
        }

        @Override
        public final void onError(T key, Object result, int errCode, String errMsg) {
            onFailure(key, result, errCode, errMsg);
        }

        public void onFailure(T key, Object result, int errCode, String errMsg) {
        }
    }
}
