package talvarix.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's preference stores, one per name, each backed by the SharedPreferences of that name;
 * getPrefs is the common store "kc_com".
 */
public final class PreferenceService {
    private static final String DEFAULT_STORE = "kc_com";

    private final Map<String, PrefsBackend> stores = new HashMap<>();

    public synchronized PrefsBackend getStore(String name) {
        PrefsBackend store = stores.get(name);
        if (store == null) {
            store = new SharedPrefsStore(AppContext.getContext(), name);
            stores.put(name, store);
        }
        return store;
    }

    public PrefsBackend getPrefs() {
        return getStore(DEFAULT_STORE);
    }
}
