package com.qq.qcloud.meta.remote.request;

import app.data.SyncCallback;

/** A request to the server that refreshes local data. */
public final class RemoteRequest {

    private RemoteRequest() {
    }

    /**
     * Told how a refresh ended: the key it refreshed and the token given with the request, and on
     * failure the error code and message. It is a sync callback of the app's synchronizers.
     */
    public abstract static class Callback<T> extends SyncCallback<T> {
        @Override
        public abstract void onSuccess(T key, Object token);

        public abstract void onFailure(T key, Object token, int retCode, String retMsg);

        @Override
        public void onError(T key, Object token, int retCode, String retMsg) {
            onFailure(key, token, retCode, retMsg);
        }
    }
}
