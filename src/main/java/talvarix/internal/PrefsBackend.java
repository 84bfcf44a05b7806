/*
 * Declares the typed reads and writes of one named store. Each put and remove returns whether it
 * succeeded, and each getter comes either with a caller-given default or, in the forms ending in 2
 * or 3, without one.
 */
package talvarix.internal;

import java.util.Map;

/**
 * A named key-value store of the SDK: typed reads with defaults, writes that report success, and
 * transactions that group writes.
 */
public interface PrefsBackend {
    boolean putInt(String key, int value);

    int getIntOrDefault(String key, int defaultValue);

    /**
     * Has no default argument, so what a missing key gives back is up to the implementation.
     */
    int getInt2(String key);

    float getFloat2(String key);

    long getLong2(String key);

    Map<String, ?> getAll2();

    boolean contains2(String key);

    boolean putLong(String key, long value);

    long getLongOrDefault(String key, long defaultValue);

    float getFloatOrDefault(String key, float defaultValue);

    boolean putFloat(String key, float value);

    boolean putBoolean(String key, boolean value);

    boolean getBoolean2(String key);

    boolean getBooleanOrDefault(String key, boolean defaultValue);

    String getString3(String key);

    String getStringOrDefault(String key, String defaultValue);

    boolean putString(String key, String value);

    boolean remove(String key);

    /**
     * Writes made between this call and endTransaction are grouped, so each begin needs a matching
     * endTransaction.
     */
    void beginTransaction();

    /**
     * The returned boolean is the outcome of the grouped writes.
     */
    boolean endTransaction();

    void clear();
}
