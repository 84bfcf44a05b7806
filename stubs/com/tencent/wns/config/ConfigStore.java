// Stand-in for the WNS client library: the last configuration the WNS service sent, by section.
package com.tencent.wns.config;

import java.util.HashMap;
import java.util.Map;

/** Holds the sections of the configuration; getLong looks a key up in every section. */
public class ConfigStore {
    private Map<String, Map<String, Object>> config = new HashMap<String, Map<String, Object>>();

    public synchronized void update(Map<String, Map<String, Object>> config) {
        this.config = config == null ? new HashMap<String, Map<String, Object>>() : config;
    }

    public synchronized void updateConfig(Map<String, Map<String, Object>> config) {
        update(config);
    }

    public Long getLong(String key, Long defaultValue) {
        return Long.valueOf(getLong(key, defaultValue.longValue()));
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long a(String key) {
        return getLong(key, 0L);
    }

    public long b(String key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    public Object get(String key, Object defaultValue) {
        return getValue(key, defaultValue);
    }

    /** The value of the key in the first section that holds it. */
    public synchronized Object getValue(String key, Object defaultValue) {
        for (Map<String, Object> section : config.values()) {
            Object value = section == null ? null : section.get(key);
            if (value != null) {
                return value;
            }
        }
        return defaultValue;
    }

    public synchronized long getLong(String key, long defaultValue) {
        for (Map<String, Object> section : config.values()) {
            Object value = section == null ? null : section.get(key);
            if (value instanceof Number) {
                return ((Number) value).longValue();
            }
            if (value instanceof String) {
                try {
                    return Long.parseLong((String) value);
                } catch (NumberFormatException e) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }
}
