package com.qq.qcloud.utils;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * A loader that loads in the background: d does the load, i runs when the loader starts (a
 * subclass calls t there to start a load), and p tells whether the running load was cancelled.
 */
public abstract class AsyncLoader<D> extends AsyncTaskLoader<D> {

    public AsyncLoader(Context context) {
        super(context);
    }

    /** Loads the data, on a background thread. */
    public abstract D d();

    @Override
    public D loadInBackground() {
        return d();
    }

    @Override
    protected void onStartLoading() {
        i();
    }

    /** Called when the loader starts. */
    protected void i() {
    }

    /** Starts a load. */
    protected void t() {
        forceLoad();
    }

    /** Whether the running load was cancelled. */
    protected boolean p() {
        return isLoadInBackgroundCanceled();
    }
}
