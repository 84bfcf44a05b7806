/*
 * Gathers pool settings in public fields through chained setters, several of them aliases of one
 * another, and turns them into a ThreadPoolExecutor in build. build copies the name format and
 * daemon flag and makes a fresh counter, so each pool numbers its threads from 1 and later setter
 * calls leave built pools unchanged.
 */
package util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds a ThreadPoolExecutor step by step. The thread name is a format with one %d, filled with
 * the thread's number.
 */
public class ThreadPoolBuilder {
    public int corePoolSize = 1;
    public int maxPoolSize = 1;
    public long keepAlive = 0;
    public TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    /**
     * Null makes build use an unbounded LinkedBlockingQueue, with which the pool never grows past
     * its core size.
     */
    public BlockingQueue<Runnable> workQueue;
    /**
     * Filled by String.format with the thread number: the first thread here is "pool (1)".
     */
    public String threadName = "pool (%d)";
    public boolean daemon;

    public ThreadPoolBuilder corePoolSize(int size) {
        corePoolSize = size;
        return this;
    }

    public ThreadPoolBuilder maxPoolSize(int size) {
        maxPoolSize = size;
        return this;
    }

    public ThreadPoolBuilder keepAlive(long time, TimeUnit unit) {
        keepAlive = time;
        keepAliveUnit = unit;
        return this;
    }

    public ThreadPoolBuilder workQueue(BlockingQueue<Runnable> queue) {
        workQueue = queue;
        return this;
    }

    public ThreadPoolBuilder threadName(String format, boolean daemon) {
        this.threadName = format;
        this.daemon = daemon;
        return this;
    }

    public ThreadPoolBuilder coreSize(int size) {
        return corePoolSize(size);
    }

    public ThreadPoolBuilder maxSize(int size) {
        return maxPoolSize(size);
    }

    public ThreadPoolBuilder setCorePoolSize(int size) {
        return corePoolSize(size);
    }

    public ThreadPoolBuilder setMaxPoolSize(int size) {
        return maxPoolSize(size);
    }

    public ThreadPoolBuilder setMaximumPoolSize(int size) {
        return maxPoolSize(size);
    }

    public ThreadPoolBuilder setKeepAliveTime(long time, TimeUnit unit) {
        return keepAlive(time, unit);
    }

    public ThreadPoolBuilder setThreadName(String format, boolean daemon) {
        return threadName(format, daemon);
    }

    public ThreadPoolExecutor build() {
        final String format = threadName;
        final boolean isDaemon = daemon;
        final AtomicInteger count = new AtomicInteger();
        // The maximum is raised to at least the core size and to at least 1: core 4, max 2 gives
        // 4; core 0, max 0 gives 1. The core size is passed unchanged, so a negative one makes the
        // constructor throw.
        int max = Math.max(maxPoolSize, Math.max(corePoolSize, 1));
        return new ThreadPoolExecutor(corePoolSize, max, keepAlive, keepAliveUnit,
                workQueue != null ? workQueue : new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        // incrementAndGet keeps numbers distinct when threads start concurrently.
                        Thread t = new Thread(r, String.format(format, count.incrementAndGet()));
                        t.setDaemon(isDaemon);
                        return t;
                    }
                });
    }
}
