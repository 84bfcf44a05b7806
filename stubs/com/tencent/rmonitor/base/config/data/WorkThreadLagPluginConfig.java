// Stand-in for the RMonitor SDK's config of its "work_thread_lag" plugin.
package com.tencent.rmonitor.base.config.data;

public class WorkThreadLagPluginConfig extends PluginConfig {
    public WorkThreadLagPluginConfig() {
        pluginName = "work_thread_lag";
    }
}
