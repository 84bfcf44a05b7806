/*
 * Serves preference-store requests packed in a Bundle, handling only action 268435457. It opens
 * the store named by sp_name, then either reads into the result bundle (act_type 2) or writes
 * sp_data (act_type 1), choosing the value kind by sp_type. Results are keyed by the sp_key that
 * was sent. Any failure is reported through ErrorReporter, and once the action matches the method
 * returns 0 whether or not anything was done.
 */
package talvarix.internal;

import android.os.Bundle;

import java.util.Map;

public final class SharedPrefsIpcHandler implements ResultHandler {
    @Override
    public int handle(int action, Bundle params, Bundle result) {
        if (action != 268435457) {
            // Every other action code gets 5 and no store is opened.
            return 5;
        }
        try {
            int actionType = params.getInt("act_type");
            String spName = params.getString("sp_name");
            String spKey = params.getString("sp_key");
            int spDataType = params.getInt("sp_type");
            // The value fetched here is discarded; the write branch reads sp_data again with the
            // typed getter.
            params.get("sp_data");
            ConfigStore sp = PrefsFactory.open(AppContext.getContext(), spName);
            // A fresh bundle keeps the puts below from failing on null, but whatever is written
            // into it stays local to this call.
            if (result == null) {
                result = new Bundle();
            }
            // 2: read, 1: write
            if (actionType == 2) {
                switch (spDataType) {
                    case 1:
                        // Read types 1 to 5 add an entry only when the key exists, so a missing
                        // key leaves the result without it instead of holding a default.
                        if (sp.contains(spKey)) {
                            result.putString(spKey, sp.getString(spKey));
                        }
                        break;
                    case 2:
                        if (sp.contains(spKey)) {
                            result.putInt(spKey, sp.getInt(spKey));
                        }
                        break;
                    case 3:
                        if (sp.contains(spKey)) {
                            result.putLong(spKey, sp.getLong(spKey));
                        }
                        break;
                    case 4:
                        if (sp.contains(spKey)) {
                            result.putFloat(spKey, sp.getFloat(spKey));
                        }
                        break;
                    case 5:
                        if (sp.contains(spKey)) {
                            result.putBoolean(spKey, sp.getBoolean(spKey));
                        }
                        break;
                    case 6:
                        // Type 6 puts true only when the key is present; when absent no entry is
                        // added at all.
                        if (sp.contains(spKey)) {
                            result.putBoolean(spKey, sp.contains(spKey));
                        }
                        break;
                    case 7:
                        // Types 7 and 9 clear or flush the store and add nothing to the result.
                        sp.clear();
                        break;
                    case 8:
                        // Types 8 and 10 always add a boolean under sp_key, even when that key is
                        // not in the store.
                        result.putBoolean(spKey, sp.containsOpenId(spKey));
                        break;
                    case 9:
                        sp.flush();
                        break;
                    case 10:
                        result.putBoolean(spKey, sp.isEmpty());
                        break;
                    case 11:
                        Map<String, ?> entries = sp.getAll();
                        Bundle allData = new Bundle();
                        // Only Integer, String, Long, Float and Boolean values are copied; null
                        // values and any other type are skipped. Example: {a:1, b:"x", c:a string
                        // set} gives a bundle holding a and b only.
                        if (entries != null && entries.size() > 0) {
                            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                                String key = entry.getKey();
                                Object value = entry.getValue();
                                if (value != null) {
                                    if (value instanceof Integer) {
                                        allData.putInt(key, (Integer) value);
                                    } else if (value instanceof String) {
                                        allData.putString(key, (String) value);
                                    } else if (value instanceof Long) {
                                        allData.putLong(key, (Long) value);
                                    } else if (value instanceof Float) {
                                        allData.putFloat(key, (Float) value);
                                    } else if (value instanceof Boolean) {
                                        allData.putBoolean(key, (Boolean) value);
                                    }
                                }
                            }
                        }
                        // An empty or null map still yields an empty nested bundle under sp_key.
                        result.putBundle(spKey, allData);
                        break;
                }
            } else if (actionType == 1) {
                // Only types 1 to 5 can be written; other sp_type values change nothing. A missing
                // sp_data becomes null for strings and the Bundle default 0 or false for the rest.
                switch (spDataType) {
                    case 1:
                        sp.putString(spKey, params.getString("sp_data"));
                        break;
                    case 2:
                        sp.putInt(spKey, params.getInt("sp_data"));
                        break;
                    case 3:
                        sp.putLong(spKey, params.getLong("sp_data"));
                        break;
                    case 4:
                        sp.putFloat(spKey, params.getFloat("sp_data"));
                        break;
                    case 5:
                        sp.putBoolean(spKey, params.getBoolean("sp_data"));
                        break;
                }
            }
        } catch (Throwable e) {
            // Errors such as a null params bundle or a failed store open are reported here, and
            // the method still returns 0.
            ErrorReporter.report();
        }
        return 0;
    }

}
