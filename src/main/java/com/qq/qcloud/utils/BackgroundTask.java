/*
 * Runs doInBackground on a TaskRunner pool and delivers the result on a Handler through
 * onPostExecute, or through onCancelled if the task context reports cancellation. execute stores
 * the future returned by submit, and cancel forwards to that future, so cancel before execute does
 * nothing. Cancellation is checked twice. The worker checks before doInBackground, and the handler
 * checks again when the posted PostResultRunnable runs, so a cancel that arrives after the work
 * finished still ends in onCancelled rather than onPostExecute.
 */
package com.qq.qcloud.utils;

import android.os.Handler;

import com.qq.qcloud.VelneliaApplication;
import task.TaskFuture;
import task.TaskRunner;

import java.util.Random;

public abstract class BackgroundTask<T> implements TaskRunner.Task<T> {
    private final TaskRunner mThreadPool;

    private final Handler mHandler;

    private TaskFuture<T> mFuture;

    private static final Random sRandom = new Random();

    public BackgroundTask(TaskRunner threadPool, Handler handler) {
        mThreadPool = threadPool;
        mHandler = handler;
    }


    /**
     * default thread pool
     */
    public BackgroundTask(Handler handler) {
        VelneliaApplication app = VelneliaApplication.getInstance();
        mThreadPool = app.getWorkThread();
        mHandler = handler;
    }


    /**
     * Uses the application's work-thread pool and a handler on the main looper, so onPostExecute
     * and onCancelled run on the UI thread.
     */
    public BackgroundTask() {
        VelneliaApplication app = VelneliaApplication.getInstance();
        mThreadPool = app.getWorkThread();
        mHandler = new Handler(app.getMainLooper());
    }


    public boolean cancel(boolean mayInterruptIfRunning) {
        TaskFuture<T> future = mFuture;
        if (future != null) {
            future.cancel();
        }
        return true;
    }


    public void execute() {
        // Passes 2 as the second argument to submit. Calling execute again submits again and
        // overwrites mFuture, so cancel then reaches only the latest submission.
        mFuture = mThreadPool.submit(this, 2);
    }


    public abstract T doInBackground(TaskRunner.TaskContext context);

    public void onCancelled() {
    }


    public void onPostExecute(TaskRunner.TaskContext context, T result) {
    }


    public static void execute(BackgroundTask<?> task) {
        task.execute();
    }

    @Override
    public T run(TaskRunner.TaskContext token) {
        int v = sRandom.nextInt(100);
        if (v > 50) {
            token.pause(2);
        }

        // When already cancelled, the worker returns null without calling doInBackground, and the
        // handler side still runs and picks onCancelled.
        if (token.isCancelled()) {
            mHandler.post(new PostResultRunnable<T>(this, null, token));
            return null;
        }

        T result = doInBackground(token);
        mHandler.post(new PostResultRunnable<T>(this, result, token));

        return result;
    }


    public static class PostResultRunnable<T> implements Runnable {
        public final BackgroundTask<T> owner;
        public final T result;
        public final TaskRunner.TaskContext token;

        public PostResultRunnable(BackgroundTask<T> owner, T result, TaskRunner.TaskContext token) {
            this.owner = owner;
            this.result = result;
            this.token = token;
        }

        @Override
        public void run() {
            if (!token.isCancelled())
                owner.onPostExecute(token, result);
            else
                owner.onCancelled();
        }
    }
}
