// Stand-in for the ad SDK's reward page metric reports: handed to the metric stand-in, which only logs them.
package com.qq.e.comm.plugin.tangramrewardvideo.util;

import com.qq.e.comm.plugin.monitor.event.RewardReportEvent;
import com.qq.e.comm.plugin.stat.metric.ExposureRecord;
import com.qq.e.comm.plugin.stat.metric.ExposureRecordStore;

public class RewardStatReporter {
    public static void reportEvent(String posId, RewardReportEvent event) {
        reportEventWithParams(posId, event, 1.0, new ExposureRecord[0]);
    }

    public static void reportEventWithParams(String posId, RewardReportEvent event, double value, ExposureRecord[] records) {
        ExposureRecord[] all = new ExposureRecord[records.length + 1];
        all[0] = ExposureRecord.of("posId", posId);
        System.arraycopy(records, 0, all, 1, records.length);
        ExposureRecordStore.report(event.getCode(), value, all);
    }

    /** A cache step of the page (eventCode) and how it ended. */
    public static void reportCacheEvent(String posId, long eventCode, String result) {
        ExposureRecordStore.report(eventCode, new ExposureRecord[]{
                ExposureRecord.of("posId", posId), ExposureRecord.of("result", result)});
    }

    /** How reading a cached ad ended. */
    public static void reportAdCacheResult(String posId, String result) {
        reportCacheEvent(posId, 204024L, result);
    }
}
