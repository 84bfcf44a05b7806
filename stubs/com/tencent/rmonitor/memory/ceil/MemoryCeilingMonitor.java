// Stand-in for the performance monitor's Java memory ceiling monitor (its native engine is not here): it watches nothing.
package com.tencent.rmonitor.memory.ceil;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

public class MemoryCeilingMonitor extends QAPMMonitorPlugin {
    private static final MemoryCeilingMonitor INSTANCE = new MemoryCeilingMonitor();

    public static MemoryCeilingMonitor getInstance() {
        return INSTANCE;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
