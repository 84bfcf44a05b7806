// Stand-in for the RMonitor SDK's config of its "native_memory" plugin.
package com.tencent.rmonitor.base.config.data;

public class NatMemPluginConfig extends PluginConfig {
    public NatMemPluginConfig() {
        pluginName = "native_memory";
    }
}
