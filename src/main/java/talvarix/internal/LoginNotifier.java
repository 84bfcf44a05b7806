package talvarix.internal;

/**
 * Tells the SDK that the page logged a number in by hand, so the order state is checked again at
 * once for the new number.
 */
public final class LoginNotifier {
    private LoginNotifier() {
    }

    public static void notifyManualLogin(String params) {
        LoginSession.getInstance().report("MANUAL_LOGIN", true, null);
        EventBus.getInstance().notifyCheck("manual_login", true, null);
    }
}
