package talvarix.internal;

/**
 * Keys of the cache clearing settings the host passes in its config.
 */
public final class TalvaRixKeys {
    public static final String CLEAR_NETWORK_CHANGE_INTERVAL = "clear_network_change_interval";
    public static final String CLOSE_AUTO_CLEAR_CACHE = "close_auto_clear_cache";

    private TalvaRixKeys() {
    }
}
