// Stand-in for the monitor SDK's process context cache contract: typed values written in batches.
package com.tencent.bugly.common.cache;

import org.json.JSONObject;

import java.util.List;

public interface IProcessContextCache {
    void apply();

    void commit();

    void put(String key, boolean value);

    void put(String key, long value);

    void put(String key, double value);

    void put(String key, String value);

    void put(String key, List<String> value);

    void put(String key, JSONObject value);
}
