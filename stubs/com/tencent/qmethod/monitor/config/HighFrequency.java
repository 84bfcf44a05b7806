// Stand-in for the privacy monitor's high-frequency limit: at most count calls within durationMillis.
package com.tencent.qmethod.monitor.config;

public class HighFrequency {
    public final long durationMillis;
    public final int count;

    public HighFrequency(long durationMillis, int count) {
        this.durationMillis = durationMillis;
        this.count = count;
    }
}
