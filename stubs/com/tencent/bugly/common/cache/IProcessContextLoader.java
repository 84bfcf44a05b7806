// Stand-in for the monitor SDK's process context reader contract: typed values by key, with defaults.
package com.tencent.bugly.common.cache;

import org.json.JSONObject;

import java.util.List;
import java.util.Set;

public interface IProcessContextLoader {
    Set<String> getAllKeys();

    boolean getBoolean(String key, boolean defaultValue);

    double getDouble(String key, double defaultValue);

    JSONObject getJSONObject(String key, JSONObject defaultValue);

    List<String> getList(String key, List<String> defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);
}
