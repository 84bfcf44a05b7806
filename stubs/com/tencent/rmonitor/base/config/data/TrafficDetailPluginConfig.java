// Stand-in for the RMonitor SDK's config of its "traffic_detail" plugin.
package com.tencent.rmonitor.base.config.data;

public class TrafficDetailPluginConfig extends PluginConfig {
    public TrafficDetailPluginConfig() {
        pluginName = "traffic_detail";
    }
}
