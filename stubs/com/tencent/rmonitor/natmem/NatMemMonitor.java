// Stand-in for the performance monitor's native memory monitor (its native engine is not here): it watches nothing.
package com.tencent.rmonitor.natmem;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

public class NatMemMonitor extends QAPMMonitorPlugin {
    private static final NatMemMonitor INSTANCE = new NatMemMonitor();

    public static NatMemMonitor getInstance() {
        return INSTANCE;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
