// Stand-in for the performance monitor's fd leak monitor (its native engine is not here): it watches nothing.
package com.tencent.rmonitor.fd;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

public class FdLeakMonitor extends QAPMMonitorPlugin {
    private static final FdLeakMonitor INSTANCE = new FdLeakMonitor();

    public static FdLeakMonitor getInstance() {
        return INSTANCE;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
