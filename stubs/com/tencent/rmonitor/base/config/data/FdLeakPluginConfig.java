// Stand-in for the RMonitor SDK's config of its "fd_leak" plugin.
package com.tencent.rmonitor.base.config.data;

public class FdLeakPluginConfig extends PluginConfig {
    public FdLeakPluginConfig() {
        pluginName = "fd_leak";
    }
}
