/*
 * Serves typed reads from a string map copied at construction, parsing the text forms that
 * ProcessContextCacheImpl writes. Every getter goes through getRaw, which returns null for an
 * empty key or when no map was built, and then parses the text or falls back to the caller's
 * default.
 */
package app.processcache;

import android.text.TextUtils;

import com.tencent.bugly.common.cache.IProcessContextLoader;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ProcessContextLoaderImpl implements IProcessContextLoader {
    public ConcurrentHashMap<String, String> values;

    public ProcessContextLoaderImpl(Map<String, String> initial) {
        // A null or empty initial map leaves values null, which makes getAllKeys return null
        // instead of an empty set.
        if (initial != null && !initial.isEmpty()) {
            values = new ConcurrentHashMap<>();
            for (Map.Entry<String, String> entry : initial.entrySet()) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
    }


    @Override
    public Set<String> getAllKeys() {
        return values == null ? null : ((AbstractMap<String, String>) values).keySet();
    }

    public final String getRaw(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return values != null ? values.get(key) : null;
    }


    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        final String v = getRaw(key);
        if (!TextUtils.isEmpty(v)) {
            try {
                // Boolean.parseBoolean never throws; any text other than a case-insensitive
                // "true", for example "1", yields false rather than the default.
                return Boolean.parseBoolean(v);
            } catch (Throwable ignore) {
            }
        }

        return defaultValue;
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        final String v = getRaw(key);
        if (!TextUtils.isEmpty(v)) {
            try {
                return Double.parseDouble(v);
            } catch (Throwable ignore) {
            }
        }

        return defaultValue;
    }

    @Override
    public JSONObject getJSONObject(String key, JSONObject defaultValue) {
        final String v = getRaw(key);
        // Only a missing key yields the default; an empty or malformed string, such as the ""
        // stored for a null JSONObject, yields a new empty JSONObject.
        if (v != null) {
            try {
                return new JSONObject(v);
            } catch (Throwable e) {
                return new JSONObject();
            }
        }

        return defaultValue;
    }

    @Override
    public List<String> getList(String key, List<String> defaultValue) {
        final String v = getRaw(key);
        if (v != null) {
            // An empty stored string gives an empty list, not the default.
            return ListCodec.split(v);
        }

        return defaultValue;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        final String v = getRaw(key);
        if (!TextUtils.isEmpty(v)) {
            try {
                return Long.parseLong(v);
            } catch (Throwable ignore) {
            }
        }

        return defaultValue;
    }


    @Override
    public String getString(String key, String defaultValue) {
        final String v = getRaw(key);
        // Keys written with a null value come back as "", not as the default.
        return v != null ? v : defaultValue;
    }
}
