/*
 * Runs submitted jobs on one shared pool that is created on first use, with core and maximum size
 * four and a two-minute keep-alive. addAnnoJob is the only entry point, and it ignores null jobs.
 */
package com.qq.qcloud.proto.cmd;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import op.ThreadPoolBuilder;

public abstract class AnnoBaseService {
    private static volatile ThreadPoolExecutor sExecutor;

    /**
     * This method is synchronized on the class, and it is the only caller of getJobThreadPool.
     * That lock also guards the lazy creation, so two concurrent first calls cannot build two
     * pools.
     */
    public static synchronized void addAnnoJob(AnnoServiceJob job) {
        if (job != null) {
            getJobThreadPool().execute(job);
        }
    }

    private static ThreadPoolExecutor getJobThreadPool() {
        if (sExecutor == null) {
            sExecutor = new ThreadPoolBuilder()
                    .coreSize(4)
                    .maxSize(4)
                    .keepAlive(2, TimeUnit.MINUTES)
                    .threadName("qcloud.proto.cmd.AnnoBaseService", true)
                    .build();
        }
        return sExecutor;
    }
}
