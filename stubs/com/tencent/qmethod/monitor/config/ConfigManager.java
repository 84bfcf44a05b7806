// Stand-in for the privacy monitor's rule config: there is no rules engine here, so an update only notes when it was asked for.
package com.tencent.qmethod.monitor.config;

public final class ConfigManager {
    public static volatile long lastUpdateTime;

    private ConfigManager() {
    }

    public static void updateConfig() {
        lastUpdateTime = System.currentTimeMillis();
    }
}
