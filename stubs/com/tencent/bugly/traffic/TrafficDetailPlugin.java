// Stand-in for the performance monitor's traffic detail monitor (its native engine is not here): it watches nothing.
package com.tencent.bugly.traffic;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

public class TrafficDetailPlugin extends QAPMMonitorPlugin {
    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
