// Stand-in for the ad SDK's metric field: one name and value sent with a metric event.
package com.qq.e.comm.plugin.stat.metric;

public class ExposureRecord {
    public final String key;
    public final String value;

    private ExposureRecord(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static ExposureRecord of(String key, String value) {
        return new ExposureRecord(key, value);
    }
}
