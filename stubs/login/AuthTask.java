// Stand-in for the WT login engine (the QQ sign-in transport is not bundled): a sign-in to run. Without
// the transport, a started sign-in ends at once with 519 (no network).
package login;

public abstract class AuthTask {
    private long startTime;
    private AuthListener listener;

    public abstract String getAccount();

    public abstract String getLoginName();

    public abstract String getName();

    /** The WT command the sign-in uses. */
    public abstract int getCmd();

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setListener(AuthListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (listener != null) {
            listener.onAuthEnd((AuthRequest) this, new AuthResult(519, getAccount(), null, null,
                    System.currentTimeMillis() - startTime));
        }
    }
}
