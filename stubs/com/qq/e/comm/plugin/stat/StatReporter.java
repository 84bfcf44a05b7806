// Stand-in for the ad SDK's metric reporter of dynamic ads: no report leaves the device (no ads, no network), so each is only logged.
package com.qq.e.comm.plugin.stat;

import com.qq.e.comm.util.GDTLogger;

public class StatReporter {
    public static void report(long eventId, String posId, long value, long code) {
        GDTLogger.d("metric " + eventId + " pos " + posId + " value " + value + " code " + code);
    }
}
