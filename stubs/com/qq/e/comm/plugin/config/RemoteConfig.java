// Stand-in for the ad SDK's remote settings: no settings are fetched, so a text setting is null and an int setting is its default.
package com.qq.e.comm.plugin.config;

public class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    /** The text setting named key for the placement (null for all), or null when unset. */
    public String getString(String posId, String key) {
        return null;
    }

    public int getInt(String posId, String key, int defaultValue) {
        return defaultValue;
    }
}
