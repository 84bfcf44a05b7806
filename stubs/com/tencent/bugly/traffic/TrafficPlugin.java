// Stand-in for the performance monitor's traffic monitor (its native engine is not here): it watches nothing.
package com.tencent.bugly.traffic;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

public class TrafficPlugin extends QAPMMonitorPlugin {
    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
