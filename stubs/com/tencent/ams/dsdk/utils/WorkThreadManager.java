// Stand-in for the dynamic ad engine's thread pools: an immediate, a cached and a background pool.
package com.tencent.ams.dsdk.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkThreadManager {
    private static final WorkThreadManager INSTANCE = new WorkThreadManager();

    private final ExecutorService immediateThreadPool = Executors.newCachedThreadPool();
    private final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    private final ExecutorService backgroundThreadPool = Executors.newFixedThreadPool(2);

    public static WorkThreadManager getInstance() {
        return INSTANCE;
    }

    public Executor getImmediateThreadPool() {
        return immediateThreadPool;
    }

    public Executor getCachedThreadPool() {
        return cachedThreadPool;
    }

    public Executor getBackgroundThreadPool() {
        return backgroundThreadPool;
    }
}
