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
