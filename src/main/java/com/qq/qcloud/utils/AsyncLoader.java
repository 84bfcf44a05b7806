package com.qq.qcloud.utils;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * A loader that loads in the background: loadData does the load, onLoaderStarted runs when the
 * loader starts (a subclass calls startLoad there to start a load), and isLoadCancelled tells
 * whether the running load was cancelled.
 */
public abstract class AsyncLoader<D> extends AsyncTaskLoader<D> {

    public AsyncLoader(Context context) {
        super(context);
    }

    /** Loads the data, on a background thread. */
    public abstract D loadData();

    @Override
    public D loadInBackground() {
        return loadData();
    }

    @Override
    protected void onStartLoading() {
        onLoaderStarted();
    }

    /** Called when the loader starts. */
    protected void onLoaderStarted() {
    }

    /** Starts a load. */
    protected void startLoad() {
        forceLoad();
    }

    /** Whether the running load was cancelled. */
    protected boolean isLoadCancelled() {
        return isLoadInBackgroundCanceled();
    }
}
