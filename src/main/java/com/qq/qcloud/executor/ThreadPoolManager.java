package com.qq.qcloud.executor;

import com.qq.qcloud.VelneliaApplication;

import java.util.concurrent.Executor;

/**
 * The older screens' pool for work off the UI thread; it is the application's work pool.
 */
public final class ThreadPoolManager {
    private ThreadPoolManager() {
    }

    public static Executor getDefault() {
        return VelneliaApplication.getInstance().getThreadPool();
    }
}
