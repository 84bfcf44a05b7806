// Stand-in for the ad SDK's executor registry: one executor per kind of work, created on first use.
package com.qq.e.comm.plugin.device;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ExecutorManager {
    private static ScheduledExecutorService background;
    private static ExecutorService cached;
    private static ExecutorService immediate;
    private static ExecutorService resourceDownload;

    /** Background work and delayed tasks. */
    public static synchronized ScheduledExecutorService getBackgroundExecutor() {
        if (background == null) {
            background = Executors.newScheduledThreadPool(2);
        }
        return background;
    }

    /** General work: the background executor. */
    public static ExecutorService getExecutor() {
        return getBackgroundExecutor();
    }

    /** Short tasks on threads that are kept while busy and dropped when idle. */
    public static synchronized ExecutorService getCachedExecutor() {
        if (cached == null) {
            cached = Executors.newCachedThreadPool();
        }
        return cached;
    }

    /** Tasks that must start at once; every task gets a thread. */
    public static synchronized ExecutorService getImmediateExecutor() {
        if (immediate == null) {
            immediate = Executors.newCachedThreadPool();
        }
        return immediate;
    }

    /** Downloads of ad resources, a few at a time. */
    public static synchronized ExecutorService getResourceDownloadExecutor() {
        if (resourceDownload == null) {
            resourceDownload = Executors.newFixedThreadPool(3);
        }
        return resourceDownload;
    }
}
