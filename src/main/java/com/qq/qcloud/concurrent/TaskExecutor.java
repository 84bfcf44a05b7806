package com.qq.qcloud.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The older app's background executor of the photo stream and the disk browser; shutting all
 * down also stops the shared {@link com.qq.qcloud.task.TaskExecutor}, and the next use makes a
 * new pool.
 */
public final class TaskExecutor {

    private static TaskExecutor instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("TaskExecutor"));

    private TaskExecutor() {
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

    public static synchronized void shutdownAll() {
        if (instance != null) {
            instance.executor.shutdownNow();
            instance = null;
        }
        com.qq.qcloud.task.TaskExecutor.shutdown(true);
    }
}
