package com.qq.qcloud.download.starter;

import com.qq.qcloud.download.FileDownloadJob;

import java.util.concurrent.Executor;

/**
 * Starts download jobs on a pool: the job is bound to the pool, so a restart runs there too.
 */
public class JobStarter {
    private final Executor executor;

    public JobStarter(Executor executor) {
        this.executor = executor;
    }

    public void start(FileDownloadJob job) {
        job.bindThreadPool(executor);
        job.restart();
    }
}
