// Stand-in for the performance monitor's big bitmap monitor (its native engine is not here): it watches nothing.
package com.tencent.rmonitor.bigbitmap;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

public class BigBitmapMonitor extends QAPMMonitorPlugin {
    private static final BigBitmapMonitor INSTANCE = new BigBitmapMonitor();

    public static BigBitmapMonitor getInstance() {
        return INSTANCE;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
