// Stand-in for the RMonitor SDK's config of its "activity_leak" plugin.
package com.tencent.rmonitor.base.config.data;

public class ActivityLeakPluginConfig extends PluginConfig {
    public ActivityLeakPluginConfig() {
        pluginName = "activity_leak";
    }
}
