// Stand-in for the WT login engine (the QQ sign-in transport is not bundled): reads quick-login results
// and holds the sign-in session. No session is opened without the transport.
package login;

public final class WnsManager {
    private static final WnsManager INSTANCE = new WnsManager();
    private static final LoginSession SESSION = new LoginSession();

    private WnsManager() {
    }

    public static WnsManager getInstance() {
        return INSTANCE;
    }

    public static LoginSession getSession() {
        return SESSION;
    }

    /** The account a quick-login result is for: the engine reads it, so none here. */
    public String getUserAccountFromQuickLoginResultData(byte[] data) {
        return null;
    }

    /** The sign-in session; its id is empty while none is open. */
    public static final class LoginSession {
        public String getSessionId() {
            return "";
        }
    }
}
