package talvarix.internal;

import dualsim.common.OrderCheckResult;

/**
 * The signed-in state of the web page's manual login: the stored number and the order result that
 * was checked for it.
 */
public final class LoginSession {
    private static final LoginSession INSTANCE = new LoginSession();

    private LoginSession() {
    }

    public static LoginSession getInstance() {
        return INSTANCE;
    }

    /** Logs out: forgets the stored number and drops the cached order results of both slots. */
    public static void reset() {
        ServiceLocator.get(PreferenceService.class).getPrefs().remove(PrefKeys.LOGIN_PHONE);
        CacheManager.setCacheCleared(true);
    }

    /** The cached order result with its phone number, or null when there is none. */
    public static Event getSession() {
        return EventBus.getCurrentResult();
    }

    public OrderCheckResult getResult() {
        return EventBus.getInstance().getResult();
    }

    /** Logs a login event of the page: its name, whether it succeeded, and an optional detail. */
    public void report(String event, boolean success, String detail) {
        ErrorReporter.log("KcLogin", event + " success: " + success + (detail == null ? "" : " " + detail));
    }
}
