package com.qq.qcloud.utils;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * A loader that keeps its last result: starting again hands that result back at once, and loads
 * anew only when there is none or the content changed.
 */
public abstract class BaseAsyncLoader<T> extends AsyncTaskLoader<T> {

    private T result;

    public BaseAsyncLoader(Context context) {
        super(context);
    }

    @Override
    public void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        if (result == null || takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(T data) {
        if (isReset()) {
            return;
        }
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onReset() {
        super.onReset();
        onStopLoading();
        result = null;
    }
}
