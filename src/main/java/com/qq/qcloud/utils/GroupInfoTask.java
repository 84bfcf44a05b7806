/*
 * Runs runInBackground with the constructor's input on the application's thread pool, then posts
 * the result so onPostResult runs on the handler's thread. Each execute call submits a new job
 * with the same input.
 */
package com.qq.qcloud.utils;

import android.os.Handler;

import com.qq.qcloud.VelneliaApplication;

/**
 * Reads something about a group off the UI thread and hands the result back on the handler's
 * thread.
 */
public abstract class GroupInfoTask {

    protected final Object input;
    private final Handler handler;

    public GroupInfoTask(Object input, Handler handler) {
        this.input = input;
        this.handler = handler;
    }

    protected abstract Object runInBackground(Object param);

    protected abstract void onPostResult(Object result);

    public void execute() {
        VelneliaApplication.getInstance().getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                final Object result = runInBackground(input);
                // The result is held in a final local so the posted Runnable can carry it to the
                // handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostResult(result);
                    }
                });
            }
        });
    }
}
