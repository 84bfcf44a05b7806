// Stand-in for the Weiyun downloader SDK: the last strategy that worked for each host, kept for this run of the app.
package com.tencent.weiyun.downloader.strategy;

import java.util.concurrent.ConcurrentHashMap;

public final class StrategyCache {
    private static final StrategyCache INSTANCE = new StrategyCache();

    private final ConcurrentHashMap<String, RetryStrategy.StrategyInfo> entries =
            new ConcurrentHashMap<String, RetryStrategy.StrategyInfo>();

    public static StrategyCache getInstance() {
        return INSTANCE;
    }

    public static String getKey(String host) {
        return host == null ? "" : host;
    }

    public RetryStrategy.StrategyInfo get(String key) {
        return entries.get(key);
    }

    public void put(String key, RetryStrategy.StrategyInfo info) {
        entries.put(key, info);
    }

    public void remove(String key) {
        entries.remove(key);
    }

    /** The entries live only in memory, so there is nothing to write. */
    public void save(boolean persist) {
    }
}
