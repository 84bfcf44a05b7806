/*
 * Holds the string keys for the "kc_cache" preference store that CacheManager reads and writes.
 * The class only holds constants and is never instantiated.
 */
package talvarix.internal;

/**
 * Keys of the cached order results, SIM state and report times.
 */
public final class CacheKeys {
    public static final String CACHED_ICCID = "cached_iccid";
    public static final String CACHE_TTL_FAILED = "cache_ttl_failed";
    /**
     * Read as seconds by CacheManager.isCacheValid. When the key is missing it defaults to -1,
     * which means a successful result never expires.
     */
    public static final String CACHE_TTL_SUCCESS = "cache_ttl_success";
    public static final String CLEAR_ENABLED = "clear_enabled";
    public static final String IMSI = "imsi";
    public static final String LAST_CHECK_DONE = "last_check_done";
    /**
     * Written together with LAST_CHECK_DONE by markCheckedOrder, as the current time in
     * milliseconds.
     */
    public static final String LAST_CHECK_TIME = "last_check_time";
    public static final String LAST_CLEAR_TIME = "last_clear_time";
    public static final String LAST_REPORT_CONTENT = "last_report_content";
    public static final String LAST_REPORT_TIME = "last_report_time";
    public static final String LAST_USAGE_REPORT_STATE = "last_usage_report_state";
    public static final String LAST_USAGE_REPORT_TIME = "last_usage_report_time";
    /**
     * isCacheEnabled treats a missing value as true.
     */
    public static final String ORDER_ENABLED = "order_enabled";
    public static final String ORDER_RESULT = "order_result";
    public static final String REPORT_CODE_BLACKLIST = "report_code_blacklist";
    /**
     * This key and RESULT_KEY_B each hold one SIM slot's result as a Base64 Parcel. Both are
     * removed by setCacheCleared(true).
     */
    public static final String RESULT_KEY_A = "result_key_a";
    public static final String RESULT_KEY_B = "result_key_b";
    public static final String SIM_SLOT = "sim_slot";

    private CacheKeys() {
    }
}
