// Stand-in for the RMonitor SDK's factory of default configs, asked by config key.
package com.tencent.rmonitor.base.config;

import com.tencent.rmonitor.base.config.data.AppConfig;
import com.tencent.rmonitor.base.config.data.PluginConfig;

public interface ConfigCreator {
    /** The app-level config for the key, or null when this creator has none. */
    AppConfig createConfig(String key);

    /** The plugin config for the key, or null when this creator does not know the key. */
    PluginConfig createPluginConfig(String key);
}
