// Stand-in for the reporting SDK's remote config: there is no config server, so a value is only what was put here, bounded by the caller's limits.
package config;

import java.util.concurrent.ConcurrentHashMap;

public final class RemoteConfig {
    private static final ConcurrentHashMap<String, Integer> VALUES = new ConcurrentHashMap<>();

    private RemoteConfig() {
    }

    public static int getInt(String key, int min, int max, int defaultValue) {
        Integer value = VALUES.get(key);
        if (value == null || value < min || value > max) {
            return defaultValue;
        }
        return value;
    }
}
