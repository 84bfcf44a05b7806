// Stand-in for the splash ad SDK's event reporter: no report leaves the device (no ads, no network), so each event is only logged.
package com.qq.e.comm.plugin.tangramsplash.report;

import com.qq.e.comm.plugin.base.ad.model.AdData;
import com.qq.e.comm.util.GDTLogger;

import org.json.JSONObject;

public class SplashReporter {
    public static void report(int eventId, String posId, AdData adData, long costTime, int code,
            boolean isVideo, boolean isMuted) {
        report(eventId, posId, adData, costTime, code, isVideo, isMuted, null);
    }

    public static void report(int eventId, String posId, AdData adData, long costTime, int code,
            boolean isVideo, boolean isMuted, String jsBundleVersion) {
        GDTLogger.d("splash event " + eventId + " pos " + posId + " cost " + costTime + " code " + code
                + (isVideo ? " video" : " image") + (isMuted ? " muted" : "")
                + (jsBundleVersion == null ? "" : " js " + jsBundleVersion));
    }

    public static void reportEvent(int eventId, String posId, AdData adData, String traceId, JSONObject reportInfo) {
        GDTLogger.d("splash event " + eventId + " pos " + posId + " trace " + traceId);
    }
}
