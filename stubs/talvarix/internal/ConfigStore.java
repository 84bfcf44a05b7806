// Stand-in for the carrier SDK's named preference store, kept in the app's SharedPreferences.
package talvarix.internal;

import android.content.SharedPreferences;

import java.util.Map;

public class ConfigStore {
    public final SharedPreferences prefs;

    public ConfigStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean containsOpenId(String key) {
        return prefs.contains(key);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public float getFloat(String key) {
        return prefs.getFloat(key, 0f);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public boolean isEmpty() {
        return prefs.getAll().isEmpty();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    public void flush() {
        prefs.edit().commit();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
