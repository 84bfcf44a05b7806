// Stand-in for the RMonitor SDK's plug-in controller: there is no config server, so a plug-in's config value is its default.
package com.tencent.rmonitor.base.plugin.monitor;

public class PluginController {
    public static final PluginController instance = new PluginController();

    public long getConfigValue(int pluginId, long defaultValue) {
        return defaultValue;
    }
}
