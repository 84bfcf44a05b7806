package com.qq.qcloud.utils;

import android.os.Handler;

import task.TaskRunner;

/**
 * A database read off the main thread: loadData runs with the argument on the work thread, then
 * handleResult gets its result on the handler's thread.
 */
public abstract class DbJob<A, R> extends BackgroundTask<R> {

    private final A arg;

    public DbJob(A arg, Handler handler) {
        super(handler);
        this.arg = arg;
    }

    public abstract R loadData(A arg);

    public abstract void handleResult(R result);

    @Override
    public R doInBackground(TaskRunner.TaskContext context) {
        return loadData(arg);
    }

    @Override
    public void onPostExecute(TaskRunner.TaskContext context, R result) {
        handleResult(result);
    }
}
