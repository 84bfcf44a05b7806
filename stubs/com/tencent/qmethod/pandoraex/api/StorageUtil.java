// Stand-in for the privacy monitor's persisted value store, kept in the app's SharedPreferences.
package com.tencent.qmethod.pandoraex.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps values in a private SharedPreferences file, and a null context acts as an empty store:
 * reads give 0, "" or null and writes do nothing. getFromStorage answers null for an absent key,
 * an unlisted class or a value stored with another type. saveValue ignores its class argument and
 * picks the editor call from the value's own type.
 */
public final class StorageUtil {
    private static final String NAME = "pandoraex_storage";

    private StorageUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(Context context, String key) {
        return context != null && prefs(context).contains(key);
    }

    public static void remove(Context context, String key) {
        if (context != null) {
            prefs(context).edit().remove(key).apply();
        }
    }

    public static long getLong(Context context, String key) {
        return context == null ? 0L : prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        if (context != null) {
            prefs(context).edit().putLong(key, value).apply();
        }
    }

    public static String getString(Context context, String key) {
        return context == null ? "" : prefs(context).getString(key, "");
    }

    /** The stored value as the given class; only strings, numbers and booleans are kept. */
    public static Object getFromStorage(Context context, String key, Class<?> clazz) {
        if (context == null || clazz == null || !prefs(context).contains(key)) {
            return null;
        }
        SharedPreferences sp = prefs(context);
        try {
            if (clazz == String.class) {
                return sp.getString(key, null);
            } else if (clazz == Integer.class || clazz == int.class) {
                return sp.getInt(key, 0);
            } else if (clazz == Long.class || clazz == long.class) {
                return sp.getLong(key, 0L);
            } else if (clazz == Boolean.class || clazz == boolean.class) {
                return sp.getBoolean(key, false);
            } else if (clazz == Float.class || clazz == float.class) {
                return sp.getFloat(key, 0f);
            }
        } catch (ClassCastException e) {
            return null;
        }
        return null;
    }

    public static void saveValue(Context context, String key, Object value, Class<?> clazz) {
        if (context == null || value == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            return;
        }
        editor.apply();
    }
}
