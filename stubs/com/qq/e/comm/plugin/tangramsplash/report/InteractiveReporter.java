// Stand-in for the splash ad SDK's interactive event reporter: no report leaves the device (no ads, no network), so each event is only logged.
package com.qq.e.comm.plugin.tangramsplash.report;

import com.qq.e.comm.plugin.base.ad.model.AdData;
import com.qq.e.comm.util.GDTLogger;

public class InteractiveReporter {
    public static void reportEvent(int eventId, String posId, AdData adData, int subType, int startMode) {
        GDTLogger.d("interactive event " + eventId + " pos " + posId + " sub " + subType + " start " + startMode);
    }
}
