package util;

import org.json.JSONObject;

/**
 * Reads values from a JSON object that may be null: opt* give the default when the object or key
 * is missing or of another type, get* give false, 0 or "".
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static int optInt(JSONObject json, String key, int defaultValue) {
        return json == null ? defaultValue : json.optInt(key, defaultValue);
    }

    public static boolean optBoolean(JSONObject json, String key, boolean defaultValue) {
        return json == null ? defaultValue : json.optBoolean(key, defaultValue);
    }

    public static String optString(JSONObject json, String key, String defaultValue) {
        return json == null ? defaultValue : json.optString(key, defaultValue);
    }

    public static int getInt(JSONObject json, String key) {
        return optInt(json, key, 0);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return optBoolean(json, key, false);
    }
}
