// Stand-in for the ad SDK's executor factory.
package com.qq.e.comm.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class GDTExecutors {
    private GDTExecutors() {
    }

    /** One worker thread, started on demand and let go after a minute idle. */
    public static ThreadPoolExecutor newNoCoreSingleThreadExecutor(final String name) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), r -> new Thread(r, name));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
