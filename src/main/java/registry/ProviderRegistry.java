package registry;

import android.content.pm.ProviderInfo;

import java.util.HashMap;
import java.util.Map;

import provider.ProviderBundle;

/**
 * The app's content providers, by authority, as registered at start.
 */
public class ProviderRegistry {
    public static final ProviderRegistry INSTANCE = new ProviderRegistry();

    public final Map<String, ProviderInfo> providers = new HashMap<String, ProviderInfo>();

    public static ProviderRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(ProviderBundle bundle) {
        for (ProviderInfo provider : bundle.providers) {
            providers.put(provider.authority, provider);
        }
    }
}
