// Stand-in for the WNS client library: the client's own settings, kept in shared preferences.
package com.tencent.wns.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.base.Global;

/** putLong collects values; commit writes them; getLong reads what was written. */
public final class ConfigUtil {
    private static final String NAME = "wns_client_config";
    private static SharedPreferences.Editor editor;

    private ConfigUtil() {
    }

    private static SharedPreferences preferences() {
        return Global.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void putLong(String key, long value) {
        if (editor == null) {
            editor = preferences().edit();
        }
        editor.putLong(key, value);
    }

    public static synchronized void commit() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }

    public static synchronized SharedPreferences.Editor putInt(String key, int value) {
        return editor().putInt(key, value);
    }

    public static synchronized SharedPreferences.Editor putString(String key, String value) {
        return editor().putString(key, value);
    }

    public static synchronized SharedPreferences.Editor remove(String key) {
        return editor().remove(key);
    }

    private static SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = preferences().edit();
        }
        return editor;
    }

    /** Writes what was collected, as commit does. */
    public static void save() {
        commit();
    }

    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }
}
