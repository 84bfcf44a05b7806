package talvarix.internal;

/**
 * Keys of the card check settings the host passes in its config.
 */
public final class DualSimKeys {
    public static final String KING_CARD_CHECK_INTERVAL = "king_card_check_interval";
    public static final String KING_CARD_CHECK_RETRY_TIMES = "king_card_check_retry_times";
    public static final String MANUALLY_LOGIN_EXPIRED_TIME = "manually_login_expired_time";
    public static final String MANUAL_LOGIN_FIRST = "manual_login_first";

    private DualSimKeys() {
    }
}
