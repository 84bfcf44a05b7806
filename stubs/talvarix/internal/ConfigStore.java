// Stand-in for the carrier SDK's named preference store, kept in the app's SharedPreferences.
package talvarix.internal;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

    /** The guid storage kept in this store. */
    public final ConfigStorage storage = new ConfigStorage(this);

    /** The client config to register with: the one the app set under "key_g_c", or an empty one. */
    public CloudConfig collectConfig() {
        CloudConfig config = loadConfig("key_g_c");
        return config != null ? config : new CloudConfig();
    }

    /** The config registered last, or null. */
    public CloudConfig loadSavedConfig() {
        return loadConfig("key_g_i");
    }

    private CloudConfig loadConfig(String key) {
        String text = getString(key);
        if (text == null) {
            return null;
        }
        return ConfigCodec.parseFrom(java.util.Base64.getDecoder().decode(text), new CloudConfig());
    }

    public void saveGuid(String guid) {
        putString("key_g", guid);
    }

    public void saveGuidCopy(String guid) {
        putString("key_g_b", guid);
    }

    public String getSavedGuid() {
        return getString("key_g");
    }

    public void saveLastSyncTime(long time) {
        putLong("key_lst_t", time);
    }

    /** The address list cached under the key, or null. */
    public ExpirableStringList getCached(String key) {
        if (!contains(key)) {
            return null;
        }
        String items = getString(key);
        List<String> list = items == null || items.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(items.split(",")));
        return new ExpirableStringList(getLong(key + "_exp"), list);
    }

    /** Caches the list until the expiry time; a null list removes the entry. */
    public void putCached(String key, long expireTime, List<String> items) {
        if (items == null) {
            prefs.edit().remove(key).remove(key + "_exp").apply();
            return;
        }
        prefs.edit().putString(key, String.join(",", items)).putLong(key + "_exp", expireTime).apply();
    }
}
