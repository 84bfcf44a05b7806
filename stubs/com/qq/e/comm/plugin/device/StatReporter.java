// Stand-in for the ad SDK's stat reporter: no report leaves the device (no ads, no network), so each event is only logged.
package com.qq.e.comm.plugin.device;

import com.qq.e.comm.plugin.stat.StatParams;
import com.qq.e.comm.util.GDTLogger;

public class StatReporter {
    public static void report(int eventId, int subId, String posId, String traceId) {
        report(eventId, subId, posId, traceId, null, null);
    }

    public static void reportEvent(int eventId, int subId, String posId, String traceId, StatParams params) {
        report(eventId, subId, posId, traceId, params, null);
    }

    public static void report(int eventId, int subId, String posId, String traceId, StatParams params, String msg) {
        GDTLogger.d("stat " + eventId + "/" + subId + " pos " + posId + (params == null ? "" : " " + params)
                + (msg == null || msg.isEmpty() ? "" : " " + msg));
    }
}
