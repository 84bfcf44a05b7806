package com.qq.qcloud;

import app.transfer.stats.OverallTaskStats;

/**
 * The older synced disk's transfer queue: its files still to transfer are the current app's
 * waiting transfers.
 */
public final class DiskManager {

    private final OverallTaskStats stats = new OverallTaskStats();

    /** Files of the signed-in account still waiting to be transferred. */
    public int getRemainCount(String account) {
        return stats.getWaitingTaskCount();
    }
}
