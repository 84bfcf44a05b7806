// Stand-in for the performance monitor's memory quantile monitor (its native engine is not here): it watches nothing.
package com.tencent.rmonitor.metrics;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

public class MemoryQuantileMonitor extends QAPMMonitorPlugin {
    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
