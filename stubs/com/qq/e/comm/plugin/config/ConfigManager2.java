// Stand-in for the ad SDK's remote switches: no remote config is fetched, so every switch keeps its default.
package com.qq.e.comm.plugin.config;

public class ConfigManager2 {
    /** Whether the switch named key, at its default value, equals the value that means on. */
    public static boolean isEnabled(String key, int defaultValue, int onValue) {
        return defaultValue == onValue;
    }

    /** The int setting named key; with no remote config it is the default. */
    public static int getInt(String key, int defaultValue) {
        return defaultValue;
    }
}
