/*
 * Runs a one-parameter load on the application's UI short thread pool and hands the result to the
 * given handler. Subclasses supply loadData, which doInBackground calls with the stored param, and
 * handleResult, which onPostExecute calls inside a guard. The guard logs a NullPointerException at
 * warn level instead of letting it escape on the handler thread.
 */
package com.qq.qcloud.utils;

import android.os.Handler;

import com.qq.qcloud.VelneliaApplication;
import task.TaskRunner;

public abstract class Callback<P, T> extends BackgroundTask<T> {
	
	public static interface DbJobCallback<T> {
		
	}

	public P param;

	public Callback(P param, Handler handler, DbJobCallback<T> callback) {
		super(VelneliaApplication.getInstance().getUiShortThread(), handler);
		this.param = param;
	}

    public Callback(P param, Handler handler) {
        this(param, handler, null);
    }

	@Override
	public T doInBackground(TaskRunner.TaskContext context) {
		return loadData(param);
	}

    public abstract T loadData(P param);

	@Override
	public void onPostExecute(TaskRunner.TaskContext context, T result) {
        try {
            handleResult(result);
        } catch (NullPointerException e) {
            Logger2.logWarnError("DBJob", e);
        }
    }

	public abstract void handleResult(T result);
}
