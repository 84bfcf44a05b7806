package talvarix.internal;

/**
 * Keys of the stored server urls, signatures and login data; the *Prefix keys are followed by an id.
 */
public final class ConfigKeys {
    public static final String CACHE_TTL_KEY = "cache_ttl_key";
    public static final String SIGN_PREFIX = "sign_prefix_";
    public static final String TIME_PREFIX = "time_prefix_";
    public static final String channelKey = "channel_key";
    public static final String dataKeyPrefix = "data_key_prefix_";
    public static final String fallbackUrlExpireKey = "fallback_url_expire_key";
    public static final String fallbackUrlKey = "fallback_url_key";
    public static final String intervalKey = "interval_key";
    public static final String lastTimeKeyPrefix = "last_time_key_prefix_";
    public static final String xtelUrlExpireKey = "xtel_url_expire_key";
    public static final String xtelUrlKey = "xtel_url_key";

    private ConfigKeys() {
    }
}
