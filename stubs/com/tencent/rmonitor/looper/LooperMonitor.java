// Stand-in for the performance monitor's main looper lag monitor (its native engine is not here): it watches nothing.
package com.tencent.rmonitor.looper;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

public class LooperMonitor extends QAPMMonitorPlugin {
    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
