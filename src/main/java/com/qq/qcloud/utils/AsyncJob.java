package com.qq.qcloud.utils;

import android.os.Handler;

/**
 * Another name for BackgroundTask: doInBackground on the work thread, then onPostExecute (or
 * onCancelled) on the handler's thread, the main thread by default.
 */
public abstract class AsyncJob<T> extends BackgroundTask<T> {

    public AsyncJob() {
        super();
    }

    public AsyncJob(Handler handler) {
        super(handler);
    }
}
