package com.qq.qcloud.service.sync.loader;

import com.qq.qcloud.VelneliaApplication;

/**
 * Which category list (by its category key) the user is looking at: it becomes the current page
 * of the stats, and tells whether that list is still due its first refresh from the server.
 */
public final class StatReporter {
    /** The category synchronizer's type (VelneliaApplication.getSyncService()). */
    private static final int CATEGORY_SYNC = 2;
    private static volatile long currentKey = Long.MIN_VALUE;

    private StatReporter() {
    }

    public static void report(long key) {
        currentKey = key;
        com.qq.qcloud.stat.StatReporter.setCurrentPage((int) key);
    }

    public static void reportDir(long key) {
        report(key);
    }

    /** Whether the list the user is looking at has not been refreshed from the server in this run. */
    public static boolean isRefreshRequired() {
        long key = currentKey;
        return key != Long.MIN_VALUE
                && VelneliaApplication.getInstance().getRefreshRecorder().needRefresh(CATEGORY_SYNC, String.valueOf(key));
    }
}
