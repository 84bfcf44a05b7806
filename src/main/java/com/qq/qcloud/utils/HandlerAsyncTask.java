package com.qq.qcloud.utils;

import android.os.Handler;

import task.TaskRunner.TaskContext;

/**
 * Work for the background thread whose result is delivered on the given handler's thread:
 * doInBackground runs on the work thread, then onPostExecute on the handler.
 */
public abstract class HandlerAsyncTask {
    private final Handler handler;

    public HandlerAsyncTask(Handler handler) {
        this.handler = handler;
    }

    protected abstract Object doInBackground(TaskContext context);

    protected void onPostExecute(TaskContext context, Object result) {
    }

    public static void execute(final HandlerAsyncTask task) {
        BackgroundTask.execute(new AsyncJob<Object>(task.handler) {
            @Override
            public Object doInBackground(TaskContext context) {
                return task.doInBackground(context);
            }

            @Override
            public void onPostExecute(TaskContext context, Object result) {
                task.onPostExecute(context, result);
            }
        });
    }
}
