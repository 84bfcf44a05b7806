// Stand-in for the carrier SDK's guid storage: the saved config, local id and last sync time in a preference store.
package talvarix.internal;

import java.util.Base64;

public final class ConfigStorage {
    public final ConfigStore prefs;
    public final Base64.Encoder encoder = Base64.getEncoder();

    public ConfigStorage(ConfigStore prefs) {
        this.prefs = prefs;
    }

    public final long getLastSyncTime() {
        return this.prefs.getLong("key_lst_t");
    }

    public final String getLocalId() {
        return this.prefs.getString("key_l_i");
    }
}
