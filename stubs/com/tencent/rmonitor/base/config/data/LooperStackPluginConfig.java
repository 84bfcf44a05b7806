// Stand-in for the RMonitor SDK's config of its "looper_stack" plugin.
package com.tencent.rmonitor.base.config.data;

public class LooperStackPluginConfig extends PluginConfig {
    public LooperStackPluginConfig() {
        pluginName = "looper_stack";
    }
}
