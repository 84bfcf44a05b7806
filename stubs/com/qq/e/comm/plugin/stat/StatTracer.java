// Stand-in for the ad SDK's stat tracer: no report leaves the device (no ads, no network), so each event is only logged.
package com.qq.e.comm.plugin.stat;

import com.qq.e.comm.util.GDTLogger;

public class StatTracer {
    public static void trackEvent(int eventId, int subId, StatTraceInfo trace) {
        trackEvent(eventId, subId, trace, null);
    }

    public static void trackEvent(int eventId, int subId, StatTraceInfo trace, StatParams params) {
        GDTLogger.d("stat " + eventId + "/" + subId + (trace == null ? "" : " pos " + trace.posId)
                + (params == null ? "" : " " + params));
    }
}
