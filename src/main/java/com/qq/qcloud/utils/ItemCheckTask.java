package com.qq.qcloud.utils;

import android.os.Handler;

import task.TaskRunner.TaskContext;

/**
 * Checks one item off the UI thread: doInBackground gets the item and runs on the work thread,
 * onPostExecute gets its result on the handler's thread.
 */
public abstract class ItemCheckTask {
    private final Object item;
    private final Handler handler;

    public ItemCheckTask(Object item, Handler handler) {
        this.item = item;
        this.handler = handler;
    }

    protected abstract Object doInBackground(Object object);

    protected void onPostExecute(Object result) {
    }

    public void execute() {
        HandlerAsyncTask.execute(new HandlerAsyncTask(handler) {
            @Override
            protected Object doInBackground(TaskContext context) {
                return ItemCheckTask.this.doInBackground(item);
            }

            @Override
            protected void onPostExecute(TaskContext context, Object result) {
                ItemCheckTask.this.onPostExecute(result);
            }
        });
    }
}
