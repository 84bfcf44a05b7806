// Stand-in for the ad SDK's third-party monitor pings: nothing leaves the device (no ads, no network), so each is only logged.
package com.qq.e.comm.plugin.device;

import com.qq.e.comm.util.GDTLogger;

public class MonitorUtil {
    public static void report(String url) {
        GDTLogger.d("monitor " + url);
    }
}
