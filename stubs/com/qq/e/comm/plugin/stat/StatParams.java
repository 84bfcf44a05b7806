// Stand-in for the ad SDK's stat event fields: names and values sent with an event.
package com.qq.e.comm.plugin.stat;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatParams {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public StatParams put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
