// Stand-in for the base library of the WNS client: the shared pool for the library's background work.
package com.tencent.base.os;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WnsThreadPool {
    private static final WnsThreadPool INSTANCE = new WnsThreadPool();

    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "WnsThreadPool");
        t.setDaemon(true);
        return t;
    });

    private WnsThreadPool() {
    }

    public static WnsThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable r) {
        pool.execute(r);
    }
}
