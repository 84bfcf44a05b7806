/*
 * Supplies a new TrafficDetailPluginConfig for the "traffic_detail" key, and null for any other
 * key or for any app-level config request.
 */
package com.tencent.rmonitor.base.config.creator;

import com.tencent.rmonitor.base.config.ConfigCreator;
import com.tencent.rmonitor.base.config.data.AppConfig;
import com.tencent.rmonitor.base.config.data.PluginConfig;
import com.tencent.rmonitor.base.config.data.TrafficDetailPluginConfig;

public class TrafficConfigCreator implements ConfigCreator {
    @Override
    public AppConfig createConfig(String key) {
        return null;
    }

    @Override
    public PluginConfig createPluginConfig(String key) {
        PluginConfig config = null;
        // Each call builds a fresh instance, so no two callers share one config object.
        if ("traffic_detail".equals(key)) {
            config = new TrafficDetailPluginConfig();
        }
        return config;
    }
}
