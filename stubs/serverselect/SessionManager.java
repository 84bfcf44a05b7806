// Stand-in for the WNS session engine's manager (it picks servers and opens sessions; the transport is
// not bundled): no session opens, so what a session reports of itself is dropped.
package serverselect;

public final class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void onSessionError(Session session, int errorCode) {
    }

    public void onConnectFailed(Session session, int status) {
    }

    public void onConnected(Session session, int status) {
    }

    public void onSessionIdle() {
    }
}
