// Stand-in for the ad SDK's JSON helpers: null-safe reads and writes of org.json objects.
package com.qq.e.comm.plugin.device;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public static JSONObject newObject() {
        return new JSONObject();
    }

    /** The object of the text, or null when it is empty or not JSON. */
    public static JSONObject parse(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String toJsonString(JSONObject json) {
        return json == null ? "" : json.toString();
    }

    public static boolean isValid(JSONObject json) {
        return json != null;
    }

    public static boolean isEmpty(JSONObject json) {
        return json == null || json.length() == 0;
    }

    public static boolean isNotEmpty(JSONObject json) {
        return !isEmpty(json);
    }

    public static boolean has(JSONObject json, String key) {
        return json != null && key != null && json.has(key);
    }

    public static boolean hasKey(JSONObject json, String key) {
        return has(json, key);
    }

    /** Whether the key holds true (or the text "true"). */
    public static boolean isTrue(JSONObject json, String key) {
        return json != null && json.optBoolean(key, false);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static String getString(JSONObject json, String key) {
        return getString(json, key, "");
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        return json == null ? defaultValue : json.optString(key, defaultValue);
    }

    public static String optString(JSONObject json, String key) {
        return getString(json, key, "");
    }

    public static int getInt(JSONObject json, String key) {
        return getInt(json, key, 0);
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        return json == null ? defaultValue : json.optInt(key, defaultValue);
    }

    public static int optInt(JSONObject json, String key) {
        return getInt(json, key, 0);
    }

    public static long getLong(JSONObject json, String key) {
        return getLong(json, key, 0L);
    }

    public static long getLong(JSONObject json, String key, long defaultValue) {
        return json == null ? defaultValue : json.optLong(key, defaultValue);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return getBoolean(json, key, false);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        return json == null ? defaultValue : json.optBoolean(key, defaultValue);
    }

    public static boolean optBoolean(JSONObject json, String key) {
        return getBoolean(json, key, false);
    }

    public static void put(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public static void put(JSONObject json, String key, boolean value) {
        put(json, key, (Object) value);
    }

    public static void put(JSONObject json, String key, int value) {
        put(json, key, (Object) value);
    }
}
