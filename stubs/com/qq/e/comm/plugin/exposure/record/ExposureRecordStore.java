// Stand-in for the ad SDK's exposure record store: records kept in memory by their value.
package com.qq.e.comm.plugin.exposure.record;

import java.util.concurrent.ConcurrentHashMap;

public final class ExposureRecordStore {
    private static final ConcurrentHashMap<Long, ExposureRecord> RECORDS = new ConcurrentHashMap<>();

    private ExposureRecordStore() {
    }

    public static ExposureRecord getRecord(long value) {
        return RECORDS.computeIfAbsent(value, v -> {
            ExposureRecord record = new ExposureRecord();
            record.value = v;
            return record;
        });
    }

    public static void updateWithAcross(long across, long value, ExposureRecord[] records) {
        for (ExposureRecord record : records) {
            if (record != null) {
                record.across = across;
                record.value = value;
            }
        }
    }

    public static void updateWithInterval(long adReqInterval, ExposureRecord[] records) {
        for (ExposureRecord record : records) {
            if (record != null) {
                record.adReqInterval = adReqInterval;
            }
        }
    }
}
