// Stand-in for the performance monitor's (RMonitor) config proxy: the plugin configs with their defaults, no remote config.
package com.tencent.rmonitor.base.config;

public final class ConfigProxy {
    public static final ConfigProxy INSTANCE = new ConfigProxy();

    public final Config config = new Config();

    public Config getConfig() {
        return config;
    }

    /** All plugin configs. */
    public static final class Config {
        /** The config of the plugin with this id. */
        public PluginConfig i(int pluginId) {
            return new PluginConfig();
        }
    }

    public static final class PluginConfig {
        public final Threshold c = new Threshold();
    }

    public static final class Threshold {
        /** In hundredths: 150 is 1.5. */
        public int threshold = 150;
    }
}
