package com.qq.qcloud.utils;

import android.os.Handler;

import com.velnelia.sdk.util.ThreadPool;

/**
 * A job that does its work on a pool thread and then hands the result to the UI thread, through
 * the handler it was made with.
 */
public abstract class UiJob<T> implements Runnable {
    private final Handler handler;

    public UiJob(Handler handler) {
        this.handler = handler;
    }

    protected abstract T doInBackground(ThreadPool.JobContext jc);

    protected void onPostExecute(ThreadPool.JobContext jc, T result) {
    }

    @Override
    public void run() {
        final ThreadPool.JobContext jc = new ThreadPool.JobContext() {
            @Override
            public boolean isCancelled() {
                return Thread.currentThread().isInterrupted();
            }
        };
        final T result = doInBackground(jc);
        handler.post(new Runnable() {
            @Override
            public void run() {
                onPostExecute(jc, result);
            }
        });
    }
}
