/*
 * Names the string keys under which the SDK's settings are stored and looked up, so readers and
 * writers share one spelling. Each value is the constant's name in lower case.
 */
package talvarix.internal;

/**
 * Keys of the SDK's settings, as the config server and the host set them.
 */
public final class PrefKeys {
    /**
     * The strings, not the constant names, are what the settings are kept under, so changing a
     * value here means a setting saved under the old string is no longer found.
     */
    public static final String BLOCK_CONFIG = "block_config";
    public static final String CACHE_FLAG = "cache_flag";
    public static final String CHECK_PHONE_STATE_PERMISSION = "check_phone_state_permission";
    public static final String CODE_LIST_TYPE1 = "code_list_type1";
    public static final String CODE_LIST_TYPE2 = "code_list_type2";
    public static final String CONFIG_ENABLED = "config_enabled";
    public static final String DISABLE_USAGE_REPORT = "disable_usage_report";
    /**
     * The KEY_ prefix is part of the stored string too, as "key_", unlike the other constants
     * here.
     */
    public static final String KEY_AG_FLAG = "key_ag_flag";
    public static final String KEY_QQ_FREE_TURING = "key_qq_free_turing";
    public static final String KEY_TIME_INTERVAL = "key_time_interval";
    public static final String KEY_WX_ASSIGN_TURING = "key_wx_assign_turing";
    public static final String KEY_WX_FREE_TURING = "key_wx_free_turing";
    public static final String LOGIN_PHONE = "login_phone";
    public static final String MIN_INTERVAL = "min_interval";
    public static final String MIN_INTERVAL_OVERRIDE = "min_interval_override";
    public static final String NO_SIM_ALLOWED = "no_sim_allowed";
    public static final String REPORT_FIELD_MASK = "report_field_mask";
    public static final String REPORT_INTERVAL_HOURS = "report_interval_hours";
    public static final String REPORT_SWITCHES = "report_switches";
    public static final String SAME_STATE_INTERVAL_HOURS = "same_state_interval_hours";
    public static final String SIM_ORDER_CHECK = "sim_order_check";
    public static final String UPLOAD_LIMIT_CONFIG = "upload_limit_config";
    public static final String UPLOAD_SWITCH = "upload_switch";
    public static final String USAGE_REPORT_ENABLED = "usage_report_enabled";

    /**
     * No instances are made; only the constants are used.
     */
    private PrefKeys() {
    }
}
