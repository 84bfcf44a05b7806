package com.qq.qcloud.executor;

import com.qq.qcloud.concurrent.NamedThreadFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The older screens' background queues, one thread each: the common one for their start-up and
 * loading work, and the disk one for the disk's transfer work, whose waiting tasks the home screen
 * counts through {@link #pool}.
 */
public final class TaskExecutor {

    private static TaskExecutor commonExecutor;
    private static TaskExecutor diskExecutor;

    public final ThreadPoolExecutor pool;

    private TaskExecutor(String name) {
        pool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory(name));
    }

    /** The common queue. */
    public static synchronized TaskExecutor getInstance() {
        return getCommonExecutor();
    }

    public static synchronized TaskExecutor getCommonExecutor() {
        if (commonExecutor == null) {
            commonExecutor = new TaskExecutor("CommonExecutor");
        }
        return commonExecutor;
    }

    public static synchronized TaskExecutor getDiskExecutor() {
        if (diskExecutor == null) {
            diskExecutor = new TaskExecutor("DiskExecutor");
        }
        return diskExecutor;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
