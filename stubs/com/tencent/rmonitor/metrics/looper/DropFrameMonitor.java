// Stand-in for the performance monitor's dropped frame monitor (its native engine is not here): it watches nothing.
package com.tencent.rmonitor.metrics.looper;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

public class DropFrameMonitor extends QAPMMonitorPlugin {
    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
