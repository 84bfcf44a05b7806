// Stand-in for the ad SDK's metric reporter: no report leaves the device (no ads, no network), so each event is only logged.
package com.qq.e.comm.plugin.stat.metric;

import com.qq.e.comm.util.GDTLogger;

import java.util.Arrays;
import java.util.List;

public final class ExposureRecordStore {
    private ExposureRecordStore() {
    }

    public static void report(long eventCode, ExposureRecord[] records) {
        report(eventCode, 1.0, Arrays.asList(records));
    }

    public static void report(long eventCode, double value, ExposureRecord[] records) {
        report(eventCode, value, Arrays.asList(records));
    }

    public static void report(long eventCode, List<ExposureRecord> records) {
        report(eventCode, 1.0, records);
    }

    public static void report(long eventCode, double value, List<ExposureRecord> records) {
        StringBuilder sb = new StringBuilder("metric ").append(eventCode).append('=').append(value);
        if (records != null) {
            for (ExposureRecord r : records) {
                if (r != null) {
                    sb.append(' ').append(r.key).append(':').append(r.value);
                }
            }
        }
        GDTLogger.d(sb.toString());
    }

    /** The field that carries the cost of a step in milliseconds. */
    public static ExposureRecord costTimeRecord(long costTime) {
        return ExposureRecord.of("costTime", String.valueOf(costTime));
    }
}
