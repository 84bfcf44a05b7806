// Stand-in for the ad SDK's exposure record: the request time it belongs to and the cross-day and request intervals last written to it.
package com.qq.e.comm.plugin.exposure.record;

public class ExposureRecord {
    public long value;
    public long across;
    public long adReqInterval;
}
