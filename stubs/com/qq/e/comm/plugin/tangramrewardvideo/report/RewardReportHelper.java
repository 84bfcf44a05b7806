// Stand-in for the ad SDK's reward ad metric reports: handed to the metric stand-in, which only logs them.
package com.qq.e.comm.plugin.tangramrewardvideo.report;

import com.qq.e.comm.plugin.metric.event.ReportEvent;
import com.qq.e.comm.plugin.stat.metric.ExposureRecord;
import com.qq.e.comm.plugin.stat.metric.ExposureRecordStore;

public class RewardReportHelper {
    public static void report(String posId, ReportEvent event) {
        report(posId, event, 1.0, new ExposureRecord[0]);
    }

    public static void report(String posId, ReportEvent event, long value) {
        report(posId, event, (double) value, new ExposureRecord[0]);
    }

    public static void report(String posId, ReportEvent event, double value, ExposureRecord[] records) {
        ExposureRecord[] all = new ExposureRecord[records.length + 1];
        all[0] = ExposureRecord.of("posId", posId);
        System.arraycopy(records, 0, all, 1, records.length);
        ExposureRecordStore.report(event.getCode(), value, all);
    }
}
