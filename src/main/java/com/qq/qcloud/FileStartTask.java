package com.qq.qcloud;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the older screens that are alive, so the helpers can tell when the last one is gone.
 */
final class FileStartTask {

    private static final AtomicInteger ALIVE = new AtomicInteger();

    private FileStartTask() {
    }

    static void start(Activity activity) {
        ALIVE.incrementAndGet();
    }

    static void stop(Activity activity) {
        ALIVE.decrementAndGet();
    }

    static boolean hasAlive() {
        return ALIVE.get() > 0;
    }
}
