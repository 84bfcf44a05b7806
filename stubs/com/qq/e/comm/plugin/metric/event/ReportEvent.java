// Stand-in for the ad SDK's reward ad load metric events.
package com.qq.e.comm.plugin.metric.event;

public enum ReportEvent {
    LOAD_START(1020100),
    RETRY(1020101),
    REQUEST_START(1020102),
    LOAD_SUCCESS(1020103),
    LOAD_SUCCESS_TIME(1020104),
    LOAD_FAIL(1020105),
    LOAD_FAIL_TIME(1020106);

    private final long code;

    ReportEvent(long code) {
        this.code = code;
    }

    public long getCode() {
        return code;
    }
}
