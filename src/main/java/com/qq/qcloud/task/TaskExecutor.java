package com.qq.qcloud.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The older app's shared background executor: listeners added here run once on its worker thread.
 */
public class TaskExecutor {
    private static TaskExecutor instance;

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    private static final ExecutorService fileExecutor = Executors.newSingleThreadExecutor();
    private static final ExecutorService loadExecutor = Executors.newSingleThreadExecutor();

    /** Where files are written, one at a time. */
    public static ExecutorService getFileExecutor() {
        return fileExecutor;
    }

    /** Where lists are read from the device's stores, one at a time. */
    public static ExecutorService getLoadExecutor() {
        return loadExecutor;
    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void submit(Runnable task) {
        executor.submit(task);
    }

    public void addListener(Runnable listener) {
        executor.execute(listener);
    }

    /** Stops the shared pool (at once when now, else after the waiting tasks); the next use makes a new one. */
    public static synchronized void shutdown(boolean now) {
        if (instance != null) {
            if (now) {
                instance.executor.shutdownNow();
            } else {
                instance.executor.shutdown();
            }
            instance = null;
        }
    }
}
