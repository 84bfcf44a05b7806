// Stand-in for the performance monitor (RMonitor): the base of its monitor plugins, which start and stop.
package com.tencent.rmonitor.base.plugin.monitor;

public abstract class QAPMMonitorPlugin {
    public abstract void start();

    public abstract void stop();
}
