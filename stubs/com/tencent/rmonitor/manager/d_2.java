// Stand-in for the performance monitor (RMonitor): makes the plugin a config names, or null.
package com.tencent.rmonitor.manager;

import com.tencent.rmonitor.base.config.f_2;
import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

public interface d_2 {
    QAPMMonitorPlugin a(f_2 config);
}
