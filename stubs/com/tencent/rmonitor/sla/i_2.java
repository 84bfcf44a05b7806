// Stand-in for the performance monitor (RMonitor): monitor reports go nowhere here; the monitor's own quality report of data it dropped.
package com.tencent.rmonitor.sla;

public class i_2 {
    public static void a(String category, String pluginName, String code, String clientIdentify, String detail) {
    }
}
