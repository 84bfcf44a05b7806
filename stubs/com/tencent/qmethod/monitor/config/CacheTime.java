// Stand-in for the privacy monitor's cache time: how long a cached result of a sensitive call stays valid.
package com.tencent.qmethod.monitor.config;

public class CacheTime {
    public final long durationMillis;

    public CacheTime(long durationMillis) {
        this.durationMillis = durationMillis;
    }
}
