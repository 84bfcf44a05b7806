/*
 * Reads and writes typed preference values in named stores fetched through PreferenceService,
 * defaulting to the store named kc_com. applyConfigEntries parses delimited text entries and
 * either removes a key or writes a value of the encoded type. Every typed write first passes
 * canWrite, which refuses to overwrite an existing key whose stored value cannot be read as the
 * requested type. Failures are reported through ErrorReporter and swallowed, so callers get
 * defaults, false or no effect instead of exceptions.
 */
package talvarix.internal;

import android.text.TextUtils;

import java.util.List;

public class ConfigFacade {
    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully constructed object.
     */
    public static volatile ConfigFacade instance = null;

    public boolean enabled = true;

    /**
     * Type codes are 1 string, 3 int, 4 long, 5 float and 6 boolean; any other code, or a key not
     * yet present, is allowed. The read's result is discarded: it serves only as a probe, and a
     * ClassCastException from it turns into false.
     */
    public static boolean canWrite(PrefsBackend store, String key, int valueType) {
        if (!store.contains2(key)) {
            return true;
        }

        try {
            switch (valueType) {
                case 1:
                    store.getStringOrDefault(key, null);
                    break;
                case 3:
                    store.getIntOrDefault(key, 0);
                    break;
                case 4:
                    store.getLongOrDefault(key, 0L);
                    break;
                case 5:
                    store.getFloatOrDefault(key, 0.0F);
                    break;
                case 6:
                    store.getBooleanOrDefault(key, false);
                    break;
                default:
                    return true;
            }
            return true;
        } catch (ClassCastException e) {
            ErrorReporter.report();
            return false;
        }
    }

    /**
     * Returns false only for a null or empty list; otherwise it returns true, even if every entry
     * was skipped or failed.
     */
    public static boolean applyConfigEntries(List<String> entries) {
        if (entries == null || entries.size() == 0) {
            return false;
        }

        for (String entry : entries) {
            // Each entry has its own try block, so a malformed entry (for example a non-numeric
            // int value) is reported and the loop moves on to the next one.
            try {
                if (TextUtils.isEmpty(entry)) {
                    continue;
                }

                // Entry format: key, type, value, remove flag, store name, separated by "#$#$"
                String[] parts = entry.split("\\#\\$\\#\\$");
                // Fields beyond the fifth are ignored. Because String.split drops trailing empty
                // strings, an entry whose last field, the store name, is empty yields four parts
                // and is skipped here.
                if (parts.length < 5) {
                    continue;
                }

                String key = parts[0];
                String type = parts[1];
                String value = parts[2];
                String cleanFlag = parts[3];
                String storeName = parts[4];

                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                // An unparsable flag is reported and treated as 0, so the entry goes on to a write
                // rather than a removal.
                int clean = 0;
                try {
                    clean = Integer.parseInt(cleanFlag);
                } catch (Throwable t) {
                    ErrorReporter.report();
                }

                // Blank store names fall back to the shared kc_com store.
                String name = TextUtils.isEmpty(storeName) ? "kc_com" : storeName.trim();
                PrefsBackend store = getStore(name);

                // A remove flag of 1 deletes the key whatever the type and value fields hold, so
                // the value may be empty here.
                if (clean == 1) {
                    store.remove(key.trim());
                    continue;
                }

                // Empty values are skipped rather than written, so an empty string can never be
                // stored through this path.
                if (TextUtils.isEmpty(value)) {
                    continue;
                }

                // An unparsable type becomes 0, which reaches the default branch and writes
                // nothing.
                int valueType = 0;
                try {
                    valueType = Integer.parseInt(type);
                } catch (Throwable t) {
                    ErrorReporter.report();
                }

                boolean booleanVal;
                // Type 2 and unknown codes write nothing. Example: entry
                // "retries#$#$3#$#$5#$#$0#$#$kc_com" splits into five fields, parses 5 as an int
                // and writes it, unless retries already holds a non-int value.
                switch (valueType) {
                    case 1:
                        setStringIfAllowed(store, key, value);
                        break;
                    case 2:
                    default:
                        break;
                    case 3:
                        // A NumberFormatException from parsing the value propagates to the
                        // per-entry catch, so that entry is reported and skipped.
                        int intVal = Integer.parseInt(value);
                        setIntIfAllowed(store, key, intVal);
                        break;
                    case 4:
                        long longVal = Long.parseLong(value);
                        if (canWrite(store, key, 4)) {
                            store.putLong(key, longVal);
                        }
                        break;
                    case 5:
                        float floatVal = Float.parseFloat(value);
                        if (canWrite(store, key, 5)) {
                            store.putFloat(key, floatVal);
                        }
                        break;
                    case 6:
                        booleanVal = Boolean.parseBoolean(value);
                        if (canWrite(store, key, 6)) {
                            store.putBoolean(key, booleanVal);
                        }
                        break;
                }
            } catch (Throwable t) {
                ErrorReporter.report();
            }
        }

        return true;
    }

    /**
     * Returns 0 both when the key is absent and when the lookup throws, so callers cannot tell
     * either case from a stored 0.
     */
    public static int getInt(String key) {
        int value = 0;
        try {
            PrefsBackend store = getStore("kc_com");
            value = store.getIntOrDefault(key, 0);
        } catch (Throwable t) {
            ErrorReporter.report();
        }
        return value;
    }

    /**
     * Returns null when the key is absent or the lookup throws.
     */
    public static String getString(String key) {
        String value = null;
        try {
            PrefsBackend store = getStore("kc_com");
            value = store.getStringOrDefault(key, null);
        } catch (Throwable t) {
            ErrorReporter.report();
        }
        return value;
    }

    public static ConfigFacade getInstance() {
        if (instance == null) {
            synchronized (ConfigFacade.class) {
                if (instance == null) {
                    instance = new ConfigFacade();
                }
            }
        }
        return instance;
    }

    /**
     * Each call resolves the store again through ServiceLocator; no store is cached in this class.
     */
    public static PrefsBackend getStore(String name) {
        return ServiceLocator.get(PreferenceService.class).getStore(name);
    }

    public static void putInt(String key, int value) {
        PrefsBackend store = getStore("kc_com");
        setIntIfAllowed(store, key, value);
    }

    public static void putString(String key, String value) {
        PrefsBackend store = getStore("kc_com");
        setStringIfAllowed(store, key, value);
    }

    /**
     * Skips the write when canWrite rejects the key, and reports any exception from the store
     * instead of throwing.
     */
    public static void setIntIfAllowed(PrefsBackend store, String key, int value) {
        try {
            if (canWrite(store, key, 3)) {
                store.putInt(key, value);
            }
        } catch (Throwable t) {
            ErrorReporter.report();
        }
    }

    public static void setStringIfAllowed(PrefsBackend store, String key, String value) {
        try {
            if (canWrite(store, key, 1)) {
                store.putString(key, value);
            }
        } catch (Throwable t) {
            ErrorReporter.report();
        }
    }
}
