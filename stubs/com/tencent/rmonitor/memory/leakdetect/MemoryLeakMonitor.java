// Stand-in for the performance monitor's activity leak monitor (its native engine is not here): it watches nothing.
package com.tencent.rmonitor.memory.leakdetect;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

public class MemoryLeakMonitor extends QAPMMonitorPlugin {
    private static final MemoryLeakMonitor INSTANCE = new MemoryLeakMonitor();

    public static MemoryLeakMonitor getInstance() {
        return INSTANCE;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
