package com.qq.qcloud.loader;

/**
 * When a DataLoader's load starts its list over from the start instead of going on: once the last
 * load is at least interval milliseconds old.
 */
public class RefreshPolicy {
    private final long interval;

    public RefreshPolicy(long interval) {
        this.interval = interval;
    }

    public boolean isDue(long lastLoadTime) {
        return System.currentTimeMillis() - lastLoadTime >= interval;
    }
}
